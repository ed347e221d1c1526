/*
 * Base for inferring the Apex type of a PSI element of type T: it binds the shared Salesforce
 * inference helper to the Apex provider singleton and to the meta adapter manager of the given
 * project.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceHelper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexTypeInferenceHelper<T extends PsiElement>
        extends SFTypeInferenceHelper<T, ApexPsiTypeDeclaration, ApexPsiTypeRef> implements ApexTypeInference {

    public ApexTypeInferenceHelper(@NotNull Project project) {
        // The provider comes from a getInstance call that takes no project; the adapter manager is
        // looked up for this project.
        super(ApexTypeInferenceProvider.getInstance(), ApexPsiMetaAdapterManager.getInstance(project), project);
    }

    /**
     * Builds a new stub on each call: its inferred type is always null, and its validate accepts
     * everything without throwing.
     */
    protected ApexTypeInference getNullHandler() {
        return new ApexTypeInference() {
            @Override
            @Nullable
            public MetaApexType getInferredType() {
                return null;
            }

            @Override
            public void validate() throws SFTypeInferValidationEx {
            }
        };
    }

}
