/*
 * Resolves, completes and reports the namespace and type parts of an attribute value that names an
 * Apex type; subclasses supply the strict and the soft RootMetaManager. A namespace part resolves
 * only through the soft manager and is adopted into a PSI namespace. A type part with a resolved
 * namespace is searched among that namespace's types. Without one, the project's top-level types
 * are scanned, then the strict manager, then the soft one, and the first match wins.
 * ApexTypeReference uses the namespace reference it was built with to choose which variants
 * completion offers.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Conditions;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.util.Processor;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.meta.RootMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexNamespace;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.visualforce.VisualforceBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference provider for attribute values naming Apex types. A name resolves among the project's
 * own top-level types first, then in the strict meta manager, then in the soft one; a namespace
 * prefix is looked up among the soft manager's namespaces.
 */
public abstract class VisualforceApexTypeReferenceProvider extends VisualforceReferenceProvider<VisualforceApexTypeReferenceProvider.ApexTypeReference> {

    public VisualforceApexTypeReferenceProvider(@NotNull AttributeParser attributeParser) {
        super(attributeParser);
    }

    protected abstract RootMetaManager getStrictMetaManager(Project project);

    protected abstract RootMetaManager getSoftMetaManager(Project project);

    @Nullable
    @Override
    protected ApexPsiNamespace resolveNamespaceReference(@NotNull String str, @NotNull PsiElement element) {
        // A namespace the soft manager does not know resolves to null.
        MetaApexNamespace namespace = getSoftMetaManager(element.getProject()).findNamespaceByName(str);
        return namespace == null ? null : ApexPsiMetaAdapterManager.getInstance(element.getProject()).adoptNamespace(namespace);
    }

    @Nullable
    @Override
    protected PsiElement resolveTypeReference(@Nullable ApexPsiNamespace namespace, @NotNull String str, @NotNull PsiElement element) {
        if (namespace != null) {
            // Returns the first type of the namespace whose name matches ignoring case, or null.
            // Once a namespace is given, the project and the managers are not consulted.
            return ContainerUtil.find(namespace.getTypes(), type -> StringUtil.equalsIgnoreCase(type.getName(), str));
        }
        final Project project = element.getProject();
        final Ref<PsiElement> orgType = Ref.create();
        // Inner types and non-matching names return true, so scanning goes on; the first matching
        // top-level type is stored, and returning false stops the scan.
        ApexShortNamesCache.getInstance(project).processAllProjectTypes(type -> {
            if (type.isInner() || !StringUtil.equalsIgnoreCase(type.getName(), str)) return true;
            orgType.set(type);
            return false;
        }, Conditions.alwaysFalse());
        // A project type shadows any meta-managed type with the same name.
        if (orgType.get() != null) return orgType.get();

        MetaApexType type = getStrictMetaManager(project).findTypeByName(str);
        // The soft manager is asked only when the strict one has no type of that name.
        if (type == null) type = getSoftMetaManager(project).findTypeByName(str);
        return type == null ? null : ApexPsiMetaAdapterManager.getInstance(project).adoptType(type);
    }

    @NotNull
    @Override
    protected ApexXmlNamespaceReference createNamespaceReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable ApexPsiNamespace namespace, boolean soft) {
        return new ApexXmlNamespaceReference(element, range, namespace, soft) {
            @NotNull
            @Override
            protected List<ApexPsiNamespace> collectNamespaces(Project project) {
                ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(project);
                // Completion of the namespace part uses the same soft-manager namespaces as
                // resolution, each adopted into PSI.
                return ContainerUtil.map(getSoftMetaManager(project).getAllNamespaces(), adapter::adoptNamespace);
            }
        };
    }

    /**
     * Reference to the type part of the value. Completion offers the project's classes and the
     * strict manager's types, or the types of the namespace typed before the name.
     */
    public abstract class ApexTypeReference extends BaseVFReference {
        /**
         * The reference to the namespace part written before the type name, or null when there is
         * none; getNamespace derives the completion scope from it.
         */
        private final ApexXmlNamespaceReference myNamespaceReference;

        public ApexTypeReference(PsiElement element, TextRange range, PsiElement resolved, ApexXmlNamespaceReference namespaceReference, boolean soft) {
            super(element, range, soft, resolved);
            myNamespaceReference = namespaceReference;
        }

        @NotNull
        @Override
        public Object[] getVariants() {
            // The namespace is resolved afresh on each call. With none, the variants are the
            // project's top-level classes followed by the strict manager's types; with one, only
            // that namespace's types are offered.
            ApexPsiNamespace namespace = getNamespace();
            List<Object> variants = new ArrayList<>();
            if (namespace == null) {
                variants.addAll(collectOrgClasses());
                collectVariantsWONamespace(variants::add);
            } else {
                collectVariantsOfNamespace(namespace, variants);
            }
            return variants.toArray();
        }

        @NotNull
        @Override
        public String getUnresolvedMessagePattern() {
            // The reference's own text fills the message's parameter.
            return VisualforceBundle.getText("apex.type.error.notFound", getText());
        }

        protected void collectVariantsWONamespace(Consumer<PsiElement> variants) {
            final ApexPsiMetaAdapterManager adapter = ApexPsiMetaAdapterManager.getInstance(getProject());
            // Each of the strict manager's types is adopted into a PSI element before it reaches
            // the consumer.
            getStrictMetaManager(getProject()).getAllTypes().stream().map(adapter::adoptType).forEach(variants);
        }

        protected void collectVariantsOfNamespace(ApexPsiNamespace namespace, List<Object> variants) {
            variants.addAll(namespace.getTypes());
        }

        protected List<Object> collectOrgClasses() {
            final List<Object> result = new ArrayList<>();
            collectOrgClasses(result::add);
            return result;
        }

        /** Hands every top-level type of the project to the processor until it returns false. */
        protected void collectOrgClasses(Processor<PsiElement> processor) {
            // Inner types yield true, so they are skipped without stopping the scan; for any other
            // type, the processor's answer decides whether scanning continues.
            ApexShortNamesCache.getInstance(getProject()).processAllProjectTypes(
                    type -> type.isInner() || processor.process(type), Conditions.alwaysFalse());
        }

        @Nullable
        public ApexPsiNamespace getNamespace() {
            // Null when no namespace part was written or it does not resolve; otherwise the
            // resolved element is cast to ApexPsiNamespace.
            return myNamespaceReference == null ? null : (ApexPsiNamespace) myNamespaceReference.resolve();
        }

        @Nullable
        public String getOrgNamespaceName() {
            // The prefix comes from the project's stored credentials, not from the text of the
            // reference.
            return SFCredentialsService.getInstance(getProject()).getNamespacePrefix();
        }
    }
}
