/*
 * Supplies completion candidates for a SOQL reference at the caret. addCompletions finds the
 * enclosing reference, skips places where the THEN keyword completion applies, and runs a
 * ProviderDelegate whose consume hook turns each non-null candidate into a lookup item through
 * LookupElementFactory and adds it to the result. With a left qualifier the delegate lists the
 * fields and relationships of what the qualifier resolves to; without one it offers aggregate
 * functions, all known SObjects, the query's FROM aliases and the source SObject's fields and
 * relationships.
 */
package com.norvadex.soql.completion;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.Function;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.ApexPsiSObjectRelationship;
import com.norvadex.gen.soql.psi.SoqlFromStatement;
import com.norvadex.gen.soql.psi.SoqlParentAliasExpression;
import com.norvadex.gen.soql.psi.SoqlQuery;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.client.impl.SoqlSpecificManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaApexMethod;
import com.norvadex.soql.completion.keywords.arbitrary.participants.SoqlKeywordThenCompletion;
import com.norvadex.soql.psi.SoqlPsiAlias;
import com.norvadex.soql.psi.SoqlPsiReference;
import com.norvadex.soql.resolve.SoqlPsiSwitch;

import java.util.Collection;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlReferenceCompletionProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters,
                                  ProcessingContext context,
                                  @NotNull final CompletionResultSet result) {

        // Non-strict search, so the caret element itself counts when it is a reference.
        final SoqlReference soqlRef = PsiTreeUtil.getParentOfType(parameters.getPosition(), SoqlReference.class, false);
        // Where the THEN keyword completion is suitable, no reference candidates are offered at
        // all.
        if (soqlRef == null || new SoqlKeywordThenCompletion().isKeywordSuitable(soqlRef)) {
            return;
        }

        // One factory serves every candidate of this completion call.
        final LookupElementFactory factory = new LookupElementFactory();

        new ProviderDelegate(soqlRef) {
            @Override
            protected void consume(@Nullable PsiElement element) {
                // Null candidates are dropped here, which lets the delegate pass unchecked values
                // such as a missing FROM alias.
                if (element != null) {
                    result.consume(factory.fun(element));
                }
            }
        }.addCompletions();
    }

    /**
     * Collects completion candidates for a SOQL reference and passes each one to {@link #consume}.
     */
    private static abstract class ProviderDelegate {
        private final ApexPsiMetaAdapterManager myAdapter;
        private final SoqlReference mySoqlRef;
        private final Project myProject;

        public ProviderDelegate(@NotNull SoqlReference ref) {
            mySoqlRef = ref;
            // The project and its meta adapter are fetched once; the adapter turns metadata
            // objects into PSI elements for the lookup factory.
            myProject = ref.getProject();
            myAdapter = ApexPsiMetaAdapterManager.getInstance(myProject);
        }

        public void addCompletions() {
            //If there is a left qualifier
            SoqlPsiReference qualifier = mySoqlRef.findLeftReference();
            // With a qualifier only its members are offered; otherwise the four groups below are
            // added in this order, which fixes insertion order only, since display order comes
            // from the priorities in LookupElementFactory.
            if (qualifier != null) {
                suggestByQualifier(qualifier);
            } else {
                consumeFunctions();
                consumeSObjects();
                consumeAliases();
                consumeSObjectFieldsAndRelationships();
            }
        }

        private void suggestByQualifier(@NotNull SoqlPsiReference qualifier) {
            PsiElement resolved = qualifier.resolve();
            // Only SObject, relationship and alias targets add candidates here: a relationship
            // contributes the members of its SOQL type, and an alias without a type class
            // contributes nothing.
            new SoqlPsiSwitch.VoidSwitch() {
                @Override
                protected void voidCaseSObject(ApexPsiSObject sObject) {
                    consumeSobjectMembers(sObject);
                }

                @Override
                protected void voidCaseSObjectRelationship(ApexPsiSObjectRelationship relationship) {
                    consumeSobjectMembers(relationship.getSoqlType());
                }

                @Override
                protected void voidCaseAlias(SoqlPsiAlias alias) {
                    ApexPsiSObject sObject = alias.getTypeClass();
                    if (sObject != null) {
                        consumeSobjectMembers(sObject);
                    }
                }
            }.switchElement(resolved);
        }

        private void consumeFunctions() {
            //If this reference is in a FROM statement, then
            //we cannot consume functions because we are not in a
            //place that they are allowed.
            if (getOwnerParentOfType(SoqlFromStatement.class) != null) {
                return;
            }
            //Consume SOQL aggregate functions
            SoqlSpecificManager specificManager;
            specificManager = SoqlSpecificManager.getInstance(myProject);
            // Each aggregate function's metadata is adopted into a PSI method so the factory's
            // function case can render it.
            Collection<MetaApexMethod> aggregateFunctions = specificManager.getAggregateFunctions();
            for (MetaApexMethod next: aggregateFunctions) {
                consume(myAdapter.adoptMethod(next));
            }
        }

        private void consumeSObjects() {
            NewSobjectMetaManager sobjectsManager = NewSobjectMetaManager.getInstance(myProject);
            // Every SObject known to the project's metadata manager is offered, each mapped
            // through the adapter.
            consumeAll(ContainerUtil.map(sobjectsManager.getAllSObjects(), new Function<MetaSObject, ApexPsiSObject>() {
                @Override
                public ApexPsiSObject fun(MetaSObject sObject) {
                    return myAdapter.adoptSObject(sObject);
                }
            }));
        }

        private void consumeAliases() {
            SoqlQuery query = getOwnerParentOfType(SoqlQuery.class);
            if (query == null) {
                return;
            }
            SoqlFromStatement fromStatement = query.getFromStatement();
            if (fromStatement == null) {
                return;
            }
            // The FROM alias comes first, then each parent alias expression's alias; any of them
            // may be null.
            consume(fromStatement.getAlias());

            for (SoqlParentAliasExpression next : fromStatement.getParentAliasExpressionList()) {
                consume(next.getAlias());
            }
        }

        private void consumeSObjectFieldsAndRelationships() {
            SoqlQuery query = getOwnerParentOfType(SoqlQuery.class);
            if (query == null) {
                return;
            }
            // Members come from the query's source SObject, so when no source resolves nothing is
            // added.
            ApexPsiSObject sObject = query.getSourceSObject();
            if (sObject != null) {
                consumeSobjectMembers(sObject);
            }
        }

        private void consumeSobjectMembers(ApexPsiSObject sObject) {
            // Fields are added before relationships; this affects insertion order only.
            consumeAll(sObject.getFields());
            consumeAll(sObject.getRelationships());
        }

        @Nullable
        private <T extends PsiElement> T getOwnerParentOfType(@NotNull Class<T> ofType) {
            // Strict search starting at the reference's parent, so the reference itself never
            // matches.
            return PsiTreeUtil.getParentOfType(mySoqlRef, ofType);
        }

        private void consumeAll(Collection<? extends PsiElement> list) {
            for (PsiElement next: list) {
                consume(next);
            }
        }

        /**
         * Receives every candidate, possibly null; the implementation decides how to filter and
         * report it.
         */
        protected abstract void consume(@Nullable PsiElement element);
    }
}
