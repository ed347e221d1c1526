/*
 * Supplies completion candidates for Apex type and namespace names at a reference under the caret.
 * addCompletions finds the enclosing reference and runs an anonymous ProviderDelegate whose
 * consume turns each accepted PSI element into a lookup element. With a reference to the left, the
 * delegate lists only types reachable through that qualifier. Without one, it lists the caller's
 * own nested classes, project source types, metadata types and then namespaces, in that order. A
 * case-insensitive set of excluded names is seeded in the constructor and grown by the
 * caller-class walk, and every later source checks it.
 */
package com.norvadex.apex.ide.completion.providers.types;

import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionProvider;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.PrefixMatcher;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;
import com.intellij.util.ProcessingContext;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.completion.ApexCompletionUtil;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.ApexPsiReference;
import com.norvadex.apex.psi.ApexPsiSObject;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;
import com.norvadex.apex.psi.declarations.type.ApexPsiTriggerDeclaration;
import com.norvadex.apex.psi.impl.resolve.ApexResolveDelegateBase;
import com.norvadex.apex.psi.impl.resolve.LookupElementFactory;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.LinkedList;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class TypeOrNamespaceCompletionProvider extends CompletionProvider<CompletionParameters> {

    @Override
    protected void addCompletions(@NotNull CompletionParameters parameters, ProcessingContext context, @NotNull CompletionResultSet result) {
        PsiElement position = parameters.getPosition();
        // Positions that are not inside any ApexPsiReference get no suggestions at all.
        ApexPsiReference psiRef = PsiTreeUtil.getParentOfType(position, ApexPsiReference.class);
        if (psiRef == null)
            return;

        //todo support different statements: new, extends, implements, instanceof

        final LookupElementFactory factory = new LookupElementFactory(psiRef);

        // Every suggestion path funnels through consume, so this override is the only place where
        // elements reach the result set.
        new ProviderDelegate(result, psiRef) {

            @Override
            protected void consume(PsiElement element) {
                result.consume(factory.fun(element));
            }

        }.addCompletions();
    }

    /**
     * Holds the state shared by all suggestion passes: the prefix matcher, the excluded-name set,
     * and the project-level metadata managers.
     */
    private static abstract class ProviderDelegate {
        private final PrefixMatcher myMatcher;
        private final Set<String> myExceptNames;
        private final Project myProject;
        private final RootMetaManager myManager;
        private final ApexPsiMetaAdapterManager myAdapter;
        private final ApexPsiReference myPsiRef;

        public ProviderDelegate(@NotNull CompletionResultSet result, @NotNull ApexPsiReference psiRef) {
            this.myPsiRef = psiRef;
            // The case-insensitive order makes a lookup such as "VOID" match the stored "void", so
            // exclusion ignores case.
            this.myExceptNames = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
            this.myMatcher = result.getPrefixMatcher();
            this.myProject = psiRef.getProject();
            this.myManager = NewFullMetaManager.getInstance(myProject);
            this.myAdapter = ApexPsiMetaAdapterManager.getInstance(myProject);
            // Runs in the constructor so the placeholder names are already excluded before
            // addCompletions starts any pass.
            fillExceptNames();
        }

        public void addCompletions() {
            PsiElement leftRef = myPsiRef.findLeftReference();
            // If the left part is present but is not an ApexPsiReference, nothing is suggested.
            if (leftRef != null) {
                if (leftRef instanceof ApexPsiReference)
                    suggestByQualifier(((ApexPsiReference) leftRef));
            } else {
                suggestInnerFromCallerClass();
                suggestClassesFromSources();
                suggestClassesFromMeta();
                suggestNamespaces();
            }

            //todo handle builtin types int, double, etc.
            //todo handle generic types
            //todo consider arrays\map\etc.
            //todo Constructor
            //todo Test
            //todo TestVisible, TestSetup
        }

        /**
         * If the qualifier does not resolve, nothing is suggested. The processor uses
         * acceptRequired=true and acceptForbidden=false, so types whose qualification is REQUIRED
         * pass and FORBIDDEN ones are dropped. The qualifier's enclosing type is passed as context
         * so that inner-type visibility is judged against its file.
         */
        private void suggestByQualifier(@NotNull ApexPsiReference qualifier) {
            PsiElement resolved = qualifier.resolve();
            if (resolved == null)
                return;
            ApexPsiTypeDeclaration context = PsiTreeUtil.getParentOfType(qualifier, ApexPsiTypeDeclaration.class);
            PsiTypeProcessor processor = new PsiTypeProcessor(true, false, context);
            suggestInnerViaQualifier(resolved, processor);
            suggestMetaTypesFromNamespace(qualifier, resolved, processor);
        }

        private void suggestInnerViaQualifier(@NotNull PsiElement resolved, @NotNull PsiTypeProcessor processor) {
            // Only class declarations contribute inner types here; any other resolved element
            // skips this step.
            if (false == resolved instanceof ApexPsiClassDeclaration)
                return;
            ApexPsiClassDeclaration clazz = (ApexPsiClassDeclaration) resolved;
            ContainerUtil.process(clazz.getInnerDeclaredTypes(), processor);
        }

        private void suggestMetaTypesFromNamespace(@NotNull ApexPsiReference qualifier, @NotNull PsiElement resolvedQualifier, @NotNull PsiTypeProcessor processor) {
            // A resolved PSI namespace contributes its types directly. The metadata namespace
            // found through ApexCompletionUtil is then processed as well, but its processor has no
            // context, so the visibility check for inner types gets a null file.
            if (resolvedQualifier instanceof ApexPsiNamespace) {
                ContainerUtil.process(((ApexPsiNamespace) resolvedQualifier).getTypes(), processor);
            }
            MetaApexNamespace namespace = ApexCompletionUtil.findNamespaceByMetaClass(qualifier, resolvedQualifier);
            if (namespace != null) {
                ContainerUtil.process(namespace.getTypes(), new MetaTypeProcessor(true, false));
            }
        }

        private void suggestInnerFromCallerClass() {
            ApexPsiTypeDeclaration ownerRefParentType = PsiTreeUtil.getParentOfType(myPsiRef, ApexPsiTypeDeclaration.class);
            if (ownerRefParentType != null) {
                //first, choose the outmost class
                ApexPsiTypeDeclaration topmost = ownerRefParentType;
                while (topmost.getOuterClass() != null)
                    topmost = topmost.getOuterClass();

                //second, add top-level classes to the queue
                LinkedList<ApexPsiTypeDeclaration> queue = new LinkedList<>();
                queue.add(topmost);

                //third, process every element from the queue, adding nested classes to perform completion in every inner class
                while (!queue.isEmpty()) {
                    ApexPsiTypeDeclaration next = queue.removeFirst();
                    if (myMatcher.prefixMatches(next.getName()))
                        consume(next);
                    //todo test we accept class even if it doesn't match completion
                    //probably we should accept only qualified name to avoid collisions
                    //or there should be collision strategy (e.g. specify only qualified name in case of name collision)
                    myExceptNames.add(next.getName());
                    if (next instanceof ApexPsiClassDeclaration)
                        queue.addAll(((ApexPsiClassDeclaration) next).getInnerDeclaredTypes());
                    else if (next instanceof ApexPsiTriggerDeclaration)
                        queue.addAll(((ApexPsiTriggerDeclaration) next).getInnerDeclaredTypes());
                }
            }
        }

        private void suggestClassesFromSources() {
            // The flags (false, true) drop REQUIRED-qualification types and keep FORBIDDEN ones,
            // which suits unqualified names. The condition is true exactly for stub keys that the
            // prefix does not match.
            ApexShortNamesCache.getInstance(myProject).processAllProjectTypes(new PsiTypeProcessor(false, true), new Condition<String>() {
                @Override
                public boolean value(String stubKey) {
                    return !myMatcher.prefixMatches(stubKey);
                }
            });
        }

        private void suggestClassesFromMeta() {
            // Uses the same unqualified-position flags as the source pass, so metadata types are
            // filtered with the same rules and the same excluded names.
            ContainerUtil.process(myManager.getAllTypes(), new MetaTypeProcessor(false, true));
        }

        private void suggestNamespaces() {
            ContainerUtil.process(myManager.getAllNamespaces(), new Processor<MetaApexNamespace>() {
                @Override
                public boolean process(MetaApexNamespace namespace) {
                    // Lets a cancelled completion stop partway through a long namespace list.
                    ProgressManager.checkCanceled();
                    String name = namespace.getName();
                    // Namespaces with a null name are skipped, as are names already excluded, such
                    // as a local class of the same name.
                    if (name != null && myMatcher.prefixMatches(name) && !myExceptNames.contains(name))
                        consume(myAdapter.adoptNamespace(namespace));
                    return true;
                }
            });
        }


        /**
         * These names are always excluded, whatever the prefix.
         */
        private void fillExceptNames() {
            myExceptNames.add("void");
            myExceptNames.add("null");
            myExceptNames.add("ANY SOBJECT");
            myExceptNames.add("null namespace");
        }


        protected abstract void consume(PsiElement element);

        /**
         * Decides whether a single type is offered. The two flags control which namespace
         * qualifications are allowed, and the optional context supplies the file used for
         * inner-type visibility.
         */
        private class PsiTypeProcessor implements Processor<ApexPsiTypeDeclaration> {
            private final boolean myAcceptRequired;
            private final boolean myAcceptForbidden;
            private final ApexPsiTypeDeclaration myContext;

            public PsiTypeProcessor(boolean acceptRequired, boolean acceptForbidden) {
                this(acceptRequired, acceptForbidden, null);
            }

            public PsiTypeProcessor(boolean acceptRequired, boolean acceptForbidden, @Nullable ApexPsiTypeDeclaration context) {
                myAcceptRequired = acceptRequired;
                myAcceptForbidden = acceptForbidden;
                myContext = context;
            }

            @Override
            public boolean process(ApexPsiTypeDeclaration type) {
                ProgressManager.checkCanceled();
                // A managed SObject is matched and excluded by its qualified name; every other
                // type uses its short name.
                String name = type instanceof ApexPsiSObject && ((ApexPsiSObject) type).isManaged() ?
                        type.getQualifiedName() : type.getName();
                // The file stays null without a context, or when the context's file is not an
                // ApexFile; that null is what ApexPatterns.visible then receives.
                ApexFile file = myContext != null ?
                        ObjectUtils.tryCast(myContext.getContainingFile(), ApexFile.class) : null;
                MetaApexNamespaceQualification qualification = type.getNamespaceQualification();

                // All conditions must hold. For example, with acceptRequired=false, a type whose
                // qualification is REQUIRED fails here even when its name matches the prefix.
                // Top-level types skip the visibility pattern; only inner types are checked
                // against the file.
                if (myMatcher.prefixMatches(name)
                        && !myExceptNames.contains(name)
                        && (myAcceptRequired || qualification != MetaApexNamespaceQualification.REQUIRED)
                        && (myAcceptForbidden || qualification != MetaApexNamespaceQualification.FORBIDDEN)
                        && (!type.isInner() || ApexPatterns.visible(file).accepts(type))
                        && ApexResolveDelegateBase.isVisibleIfManaged(type)) {

                    consume(type);
                }
                // Returning true on both accept and reject keeps the iteration going over the
                // whole collection.
                return true;
            }
        }

        /**
         * Adapts each metadata type to PSI through myAdapter, then applies the same filtering as
         * for source types, without a context.
         */
        private class MetaTypeProcessor implements Processor<MetaApexType> {
            private final PsiTypeProcessor myDelegate;

            public MetaTypeProcessor(boolean acceptRequired, boolean acceptForbidden) {
                this.myDelegate = new PsiTypeProcessor(acceptRequired, acceptForbidden);
            }

            @Override
            public final boolean process(MetaApexType type) {
                return myDelegate.process(myAdapter.adoptType(type));
            }
        }
    }

}
