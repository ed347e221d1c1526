/*
 * Resolves and completes the Apex type named in the type attribute of apex:attribute. One
 * Visualforce attribute-type meta manager serves both strict and soft lookups. createTypeReference
 * wraps each parsed range in a VisualforceAttributeTypeReference, which supplies completion
 * variants and quick fixes. Top-level completion skips types whose namespace qualification is
 * REQUIRED, and completion inside a namespace skips types marked FORBIDDEN.
 */
package com.norvadex.visualforce.providers;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateClassFromUsageFix;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespaceQualification;
import com.norvadex.visualforce.meta.VisualforceAttributeTypeMetaManager;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference provider for the value of the type attribute in apex:attribute
 */
public class VisualforceAttributeTypeReferenceProvider extends VisualforceApexTypeReferenceProvider {

    public VisualforceAttributeTypeReferenceProvider(){
        // Uses the single-value parser, so the attribute value is read as one type reference
        // rather than a comma-separated list.
        super(SINGLE_ATTRIBUTE_PARSER);
    }

    @Override
    protected RootMetaManager getStrictMetaManager(Project project) {
        // Strict and soft lookups return the same manager, so a name resolves against the same set
        // of types whether or not the reference is soft.
        return VisualforceAttributeTypeMetaManager.getVisualforceInstance(project);
    }

    @Override
    protected RootMetaManager getSoftMetaManager(Project project) {
        return VisualforceAttributeTypeMetaManager.getVisualforceInstance(project);
    }

    @NotNull
    @Override
    protected ApexTypeReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement resolvedElement, VisualforceReferenceProvider.ApexXmlNamespaceReference namespaceReference, boolean soft) {
        return new VisualforceAttributeTypeReference(element, range, resolvedElement, namespaceReference, soft);
    }
    public class VisualforceAttributeTypeReference extends ApexTypeReference {

        public VisualforceAttributeTypeReference(PsiElement element, TextRange textRange, PsiElement resolvedElement, VisualforceReferenceProvider.ApexXmlNamespaceReference packageReference, boolean soft) {
            super(element, textRange, resolvedElement, packageReference,soft);
        }

        @Override
        protected void collectVariantsWONamespace(Consumer<PsiElement> variants) {
            final ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(getProject());

            // Types whose namespace qualification is REQUIRED are dropped. Every other type from
            // the soft manager is adapted to a PSI element by the adapter manager and handed to
            // the consumer.
            getSoftMetaManager(getProject()).getAllTypes().stream()
                    .filter(type -> type.getNamespaceQualification() != MetaApexNamespaceQualification.REQUIRED)
                    .map(adapterManager::adoptType)
                    .forEach(variants);
        }

        @Override
        protected void collectVariantsOfNamespace(ApexPsiNamespace namespace, List<Object> variants) {
            namespace.getTypes().stream().filter(type -> type.getNamespaceQualification() != MetaApexNamespaceQualification.FORBIDDEN).forEach(variants::add);
        }

        @Override
        protected List<Object> collectOrgClasses() {
            final List<Object> result = new ArrayList<>();
            // Each org element is cast to ApexPsiTypeDeclaration and appended to the list. The
            // callback yields the result of ArrayList.add, which is always true.
            collectOrgClasses(element -> result.add((ApexPsiTypeDeclaration) element));
            return result;
        }

        @Nullable
        @Override
        public LocalQuickFix[] getQuickFixes() {
            ApexPsiNamespace namespace = getNamespace();

            // A create-class fix is offered only when the reference has no namespace or its
            // namespace equals the org namespace ignoring case. For example, ns against an org
            // namespace NS still gets the fix, while any other namespace gets an empty array.
            if (namespace == null || StringUtil.equalsIgnoreCase(namespace.getName(), getOrgNamespaceName())) {
                return new LocalQuickFix[]{
                        new ApexCreateClassFromUsageFix(ApexCreateClassKind.CLASS, this),
                };
            } else {
                return LocalQuickFix.EMPTY_ARRAY;
            }
        }
    }
}
