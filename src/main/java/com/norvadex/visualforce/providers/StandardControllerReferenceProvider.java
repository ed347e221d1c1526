/*
 * Links an attribute value to an SObject. The whole value is taken as a single range, and the type
 * name is looked up in the project's SObject metadata. A matching entry is wrapped as a PSI
 * element through the adapter manager. The namespace arguments are not used, and completion lists
 * every known SObject.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiNamespace;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class StandardControllerReferenceProvider extends VisualforceNoNamespaceReferenceProvider {

    public StandardControllerReferenceProvider() {
        // The whole attribute value forms one reference, with no comma splitting.
        super(SINGLE_ATTRIBUTE_PARSER);
    }

    @Override
    @NotNull public StandardControllerReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range,
                                                                       @Nullable PsiElement resolvedElement,
                                                                       @Nullable VisualforceReferenceProvider.ApexXmlNamespaceReference namespaceReference, boolean soft) {

        // The soft flag and the namespace reference are dropped, so the reference is always hard
        // and an unresolved name is highlighted.
        return new StandardControllerReference(element, range, resolvedElement);
    }

    @Override
    @Nullable public PsiElement resolveTypeReference(@Nullable ApexPsiNamespace namespace, @NotNull String typeName, @NotNull PsiElement context) {
        final Project project = context.getProject();
        final NewSobjectMetaManager sobjectMetaManager = NewSobjectMetaManager.getInstance(project);
        final MetaSObject metaSObject = sobjectMetaManager.findSObjectByName(typeName);
        // Returns null when no SObject has this name, which leaves the reference without a target.
        return metaSObject != null ? ApexPsiMetaAdapterManager.getInstance(project).adoptSObject(metaSObject) : null;
    }

    /**
     * A hard reference whose variants and error message both come from SObject metadata.
     */
    private static class StandardControllerReference extends BaseVFReference {

        public StandardControllerReference(PsiElement element, TextRange range, PsiElement referencedElement) {
            super(element, range, false, referencedElement);
        }

        @NotNull @Override
        public Object[] getVariants() {
            // Rebuilds the full SObject list on every completion request, wrapping each entry the
            // same way as during resolution.
            final NewSobjectMetaManager sobjectMetaManager = NewSobjectMetaManager.getInstance(this.getProject());
            final ApexPsiMetaAdapterManager adapterManager = ApexPsiMetaAdapterManager.getInstance(this.getProject());

            @NotNull Object[] objects = ContainerUtil.map(sobjectMetaManager.getAllSObjects(),
                    metaObject -> adapterManager.adoptSObject(metaObject)).toArray();

            return objects;
        }

        @NotNull
        public String getUnresolvedMessagePattern() {
            // The message comes from the Apex bundle and is filled with the reference's current
            // text.
            @NotNull String result = ApexBundle.getText("SObjectReferenceProvider.object.error.notFound", this.getText());

            return result;
        }
    }



}
