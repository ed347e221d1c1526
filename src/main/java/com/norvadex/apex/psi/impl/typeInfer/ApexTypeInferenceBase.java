/*
 * Common root for Apex type inference. It binds the generic inference base to Apex type
 * declarations and type references, and passes it the shared Apex inference provider along with
 * the adapter manager for the element's project. It also provides a null handler for cases where
 * no type can be inferred.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceBase;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexTypeInferenceBase<T extends PsiElement>
        extends SFTypeInferenceBase<T, ApexPsiTypeDeclaration, ApexPsiTypeRef>
        implements ApexTypeInference {

    public ApexTypeInferenceBase(@NotNull T element) {
        // The element must already belong to a project, because the adapter manager is looked up
        // through element.getProject().
        super(element, ApexTypeInferenceProvider.getInstance(), ApexPsiMetaAdapterManager.getInstance(element.getProject()));
    }

    protected ApexTypeInference getNullHandler() {
        // A new anonymous instance is created on each call; it infers null and its validate
        // accepts anything, so an unknown operand yields no type and no error.
        return new ApexTypeInference() {
            @Nullable
            @Override
            public MetaApexType getInferredType() {
                return null;
            }

            @Override
            public void validate() throws SFTypeInferValidationEx {

            }
        };
    }
}
