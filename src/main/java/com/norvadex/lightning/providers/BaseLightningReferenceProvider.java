/*
 * Resolves and completes Lightning type references in markup attributes, splitting a value into an
 * optional namespace part and a type part. The namespace part becomes a reference whose candidates
 * come from collectNamespaces, and the type part becomes a BaseLightningReference tied to that
 * namespace reference. Resolution, completion and quick fixes all read the namespace-wide type set
 * that FullLightningBundlesMetaManager holds. Subclasses choose which types count through
 * isAcceptableType, how each type is shown through createLookupElementBuilder, and optionally
 * which template the create-bundle quick fix uses.
 */
package com.norvadex.lightning.providers;

import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.ide.actions.LightningBundlePartType;
import com.norvadex.apex.ide.codeInsight.quickfix.ApexCreateLightningBundleQuickFix;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.lightning.managers.FullLightningBundlesMetaManager;
import com.norvadex.lightning.managers.LightningCustomBundlesMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.TypeParser;
import com.norvadex.visualforce.providers.AttributeParser;
import com.norvadex.visualforce.providers.BaseVFReference;
import com.norvadex.visualforce.providers.VisualforceReferenceProvider;

import java.util.Collection;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class BaseLightningReferenceProvider extends VisualforceReferenceProvider {
    /**
     * Bundle part handed to the create-bundle quick fix, so a missing reference is created as the
     * right kind of bundle.
     */
    private final LightningBundlePartType myPartType;

    public BaseLightningReferenceProvider(@NotNull AttributeParser attributeParser, @NotNull TypeParser typeParser, @NotNull LightningBundlePartType partType) {
        super(attributeParser, typeParser);
        myPartType = partType;
    }

    @NotNull
    @Override
    protected ApexXmlNamespaceReference createNamespaceReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable ApexPsiNamespace resolvedElement, boolean soft) {
        // The anonymous subclass routes namespace resolution and completion through this
        // provider's collectNamespaces, so a subclass overriding that method changes both.
        ApexXmlNamespaceReference reference = new ApexXmlNamespaceReference(element, range, resolvedElement, soft) {
            @NotNull
            @Override
            protected List<ApexPsiNamespace> collectNamespaces(Project project) {
                return BaseLightningReferenceProvider.this.collectNamespaces(project);
            }
        };
        return reference;
    }

    @NotNull
    protected PsiReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement resolvedElement, @Nullable ApexXmlNamespaceReference namespaceReference, boolean soft) {
        // Keeps the namespace reference so completion and quick fixes can later resolve which
        // namespace the type belongs to.
        return new BaseLightningReference(element, range, soft, resolvedElement, namespaceReference);
    }

    @Override
    @Nullable
    protected ApexPsiNamespace resolveNamespaceReference(@NotNull final String namespaceName, @NotNull PsiElement context) {
        // Returns the first namespace whose name matches case-insensitively, or null when none
        // does; for example "MyNs" matches a namespace named "myns".
        return ContainerUtil.find(collectNamespaces(context.getProject()), namespace -> namespaceName.equalsIgnoreCase(namespace.getName()));
    }

    protected boolean isOrgNamespace(@NotNull Project project, @Nullable ApexPsiNamespace namespace) {
        // A missing namespace counts as the org's own, and a named one counts only when the
        // custom-bundle manager knows it; this decides whether a create-bundle quick fix is
        // offered.
        return namespace == null || LightningCustomBundlesMetaManager.getInstance(project).findNamespaceByName(namespace.getName()) != null;
    }

    @Nullable
    protected PsiElement resolveTypeReference(@Nullable ApexPsiNamespace namespace, @NotNull String typeName, @NotNull PsiElement context) {
        // With an explicit namespace, the type is searched case-insensitively among that
        // namespace's declarations only.
        if (namespace != null) {
            return ContainerUtil.find(namespace.getTypes(), declaration -> StringUtil.equalsIgnoreCase(declaration.getName(), typeName));
        }

        Project project = context.getProject();
        // Without a namespace the name is looked up with the "c:" prefix, so "myApp" is searched
        // as "c:myApp" and the meta type found is adapted into a PSI element.
        MetaApexType type = FullLightningBundlesMetaManager.getInstance(project).findTypeByName("c:" + typeName);
        return type == null ? null : ApexPsiMetaAdapterManager.getInstance(project).adoptType(type);
    }

    protected abstract LookupElementBuilder createLookupElementBuilder(@NotNull MetaApexType type, boolean needNamespace);

    protected abstract boolean isAcceptableType(MetaApexType type);

    /**
     * Null by default, so the quick fix falls back to its own template choice unless a subclass
     * supplies a name.
     */
    protected String getTemplateName() {
        return null;
    }

    protected List<ApexPsiNamespace> collectNamespaces(@NotNull Project project) {
        ApexPsiMetaAdapterManager manager = ApexPsiMetaAdapterManager.getInstance(project);
        Collection<MetaApexNamespace> allNamespaces = FullLightningBundlesMetaManager.getInstance(project).getAllNamespaces();
        // Each meta namespace is wrapped as a PSI namespace so it can serve as a resolve target
        // and a completion item.
        return ContainerUtil.map(allNamespaces, manager::adoptNamespace);
    }

    /**
     * Type part of a reference, holding the reference to the namespace written before it, which
     * may be null.
     */
    protected class BaseLightningReference extends BaseVFReference {
        private final PsiReference namespaceReference;

        public BaseLightningReference(PsiElement element, TextRange range, boolean soft, PsiElement referencedElement, PsiReference namespaceReference) {
            super(element, range, soft, referencedElement);
            this.namespaceReference = namespaceReference;
        }

        @NotNull
        public String getUnresolvedMessagePattern() {
            return ApexBundle.getText("LightningReferenceProvider.interface.error.notFound", getText());
        }

        @NotNull
        public Object[] getVariants() {
            // An absent or unresolved namespace makes completion fall back to all known types.
            ApexPsiNamespace namespace = namespaceReference != null ? (ApexPsiNamespace) namespaceReference.resolve() : null;
            Project project = getProject();
            ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
            boolean withoutNamespace = namespace == null;
            // Without a namespace every type in all namespaces is offered; with one, only that
            // namespace's types are offered.
            Stream<MetaApexType> allVariants = withoutNamespace ?
                    FullLightningBundlesMetaManager.getInstance(project).getAllTypes().stream() :
                    adapter.adoptNamespace(namespace).getTypes().stream();

            Stream<Object> result = allVariants
                    .filter(BaseLightningReferenceProvider.this::isAcceptableType)
                    .map(type -> createLookupElementBuilder(type, withoutNamespace));

            // Without a namespace the namespaces themselves are appended, so the user can also
            // complete a namespace prefix.
            return (withoutNamespace ? Stream.concat(result, BaseLightningReferenceProvider.this.collectNamespaces(project).stream()) : result).toArray();
        }

        @Nullable
        public LocalQuickFix[] getQuickFixes() {
            // A reference with no namespace part always gets the quick fix; one with a namespace
            // part gets it only if that namespace resolves and belongs to the org.
            if (namespaceReference != null) {
                ApexPsiNamespace apexPsiNamespace = ObjectUtils.tryCast(namespaceReference.resolve(), ApexPsiNamespace.class);

                if (apexPsiNamespace == null || !BaseLightningReferenceProvider.this.isOrgNamespace(getProject(), apexPsiNamespace)) {
                    return LocalQuickFix.EMPTY_ARRAY;
                }
            }

            // The quick fix creates a bundle named by the unresolved text, and its template name
            // is delegated back to this provider.
            return new LocalQuickFix[]{new ApexCreateLightningBundleQuickFix(getText(), BaseLightningReferenceProvider.this.myPartType) {
                protected String getTemplateName() {
                    return BaseLightningReferenceProvider.this.getTemplateName();
                }
            }};
        }
    }
}
