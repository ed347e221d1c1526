/*
 * Shared base for Visualforce attributes that name Apex classes. Strict resolution draws on the
 * managed-classes meta manager and soft resolution on the full meta manager. Completion entries
 * come from createLookup, which ranks a class VALID when the subclass's hasApplicableConstructor
 * accepts its constructors and POSSIBLE otherwise. VFApexControllerReference sends both namespace
 * classes and org classes through createLookup, and offers a create-class quick fix whose kind
 * subclasses can change through getControllerKind.
 */
package com.norvadex.visualforce.providers;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateClassFromUsageFix;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewManagedClassesMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.visualforce.VisualforceUtil;
import com.norvadex.visualforce.completion.CompletionPriority;

import icons.ApexGrammarIcons;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base reference provider for Visualforce attributes that reference Apex classes.
 * Lookups are prioritized by whether the class has an applicable constructor.
 */
public abstract class VisualforceClassReferenceProvider extends VisualforceApexTypeReferenceProvider {

    public VisualforceClassReferenceProvider(AttributeParser parser){
        super(parser);
    }



    /**
     * Strict resolution is limited to the managed-classes manager, whereas soft resolution uses
     * the full meta manager, so a soft reference can match a wider set of types.
     */
    @Override
    protected RootMetaManager getStrictMetaManager(Project project){
        return NewManagedClassesMetaManager.getInstance(project);
    }

    @Override
    protected RootMetaManager getSoftMetaManager(Project project) {
        return NewFullMetaManager.getInstance(project);
    }
    @NotNull
    protected LookupElement createLookup(@NotNull ApexPsiClassDeclaration metaApexClass) {
        // The lookup string is the class's simple name, shown with the class icon.
        LookupElementBuilder builder = LookupElementBuilder.create(metaApexClass.getName())
                .withIcon(ApexGrammarIcons.Class_logo);

        boolean hasApplicableTypes = hasApplicableConstructor(metaApexClass.getConstructors());

        // Priority depends only on the constructors. When the subclass accepts a class's
        // constructors the entry is VALID; otherwise it stays in the list as POSSIBLE rather than
        // being dropped.
        return VisualforceUtil.createLookupElementWithPriority(builder, hasApplicableTypes ? CompletionPriority.VALID : CompletionPriority.POSSIBLE);
    }

    /**
     * Decides from a class's constructor list whether the class fits the attribute; each subclass
     * supplies its own rule.
     */
    protected abstract boolean hasApplicableConstructor(List<ApexPsiConstructorDeclaration> constructors);


    public class VFApexControllerReference extends ApexTypeReference {

        public VFApexControllerReference(PsiElement element, TextRange textRange, PsiElement resolvedElement, VisualforceReferenceProvider.ApexXmlNamespaceReference packageReference, boolean softReference){
            super(element, textRange, resolvedElement, packageReference, softReference);
        }

        @Override
        protected void collectVariantsOfNamespace(ApexPsiNamespace namespace, List<Object> variants) {
            final Project project = getProject();
            final ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);

            // The namespace argument is not consulted. Every MetaApexClass from the strict manager
            // is adapted to a PSI class and turned into a lookup, and non-class types are skipped.
            // The collector's supplier returns the caller's list, so the lookups are appended to
            // variants in place.
            getStrictMetaManager(project).getAllTypes().stream()
                    .filter(metaType -> metaType instanceof MetaApexClass)
                    .map(metaClass -> adapter.adoptClass(((MetaApexClass) metaClass)))
                    .map(VisualforceClassReferenceProvider.this::createLookup)
                    .collect(Collectors.toCollection(() -> variants));
        }

        @Override
        protected List<Object> collectOrgClasses() {
            final List<Object> variants = new ArrayList<>();

            collectOrgClasses(ts -> {
                // Only class declarations become lookups; other type declarations are skipped, and
                // returning true keeps the traversal going.
                if (ts instanceof ApexPsiClassDeclaration) variants.add(createLookup((ApexPsiClassDeclaration) ts));

                return true;
            });

            return variants;
        }

        @Nullable
        @Override
        public LocalQuickFix[] getQuickFixes() {
            ApexPsiNamespace namespace = getNamespace();

            // As for attribute types, a fix is offered only for no namespace or the org namespace,
            // compared ignoring case.
            if (namespace == null || StringUtil.equalsIgnoreCase(namespace.getName(), getOrgNamespaceName())) {
                return new LocalQuickFix[]{
                        new ApexCreateClassFromUsageFix(getControllerKind(), this),
                };
            } else {
                return LocalQuickFix.EMPTY_ARRAY;
            }
        }

        @NotNull
        protected ApexCreateClassKind getControllerKind(){
            return ApexCreateClassKind.CLASS;
        }
    }
}
