/*
 * Adapts Apex method and constructor declarations to the shared argument-inference base by turning
 * their declared parameters into SFFormalParameter values. Subclasses supply the element being
 * resolved and the member class to match.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiParameter;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodBaseDeclaration;
import com.norvadex.sf.lang.resolve.helpers.SFArgumentsTypeInferenceHelper;
import com.norvadex.sf.lang.resolve.helpers.SFFormalParameter;
import com.norvadex.sf.lang.typeInfer.SFPsiMetaAdapterManager;
import com.norvadex.sf.lang.typeInfer.SFTypeInferenceProvider;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class ApexFormalParamsTypeInferenceHelper<T extends PsiElement, M extends ApexPsiMethodBaseDeclaration> extends SFArgumentsTypeInferenceHelper<T, M, ApexPsiTypeDeclaration, ApexPsiTypeRef> {

    public ApexFormalParamsTypeInferenceHelper(@NotNull T element, @NotNull SFTypeInferenceProvider provider, @NotNull SFPsiMetaAdapterManager<ApexPsiTypeDeclaration, ApexPsiTypeRef> adapter) {
        super(element, provider, adapter);
    }

    /**
     * Keeps declaration order, making one entry per parameter. Each entry holds the parameter's
     * type, adopted through adoptOwnedType, and its vararg flag, so the base class can tell a
     * varargs parameter from a plain one.
     */
    @NotNull
    @Override
    protected List<SFFormalParameter> getFormalParamsFrom(@NotNull M method) {
        List<SFFormalParameter> result = new ArrayList<>();
        for (ApexPsiParameter next : method.getFormalParameters()) {
            result.add(new SFFormalParameter(adoptOwnedType(next), next.isVarArg()));
        }
        return result;
    }

}
