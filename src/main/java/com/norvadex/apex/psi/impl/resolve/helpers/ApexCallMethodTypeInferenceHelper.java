/*
 * Serves method calls by reading arguments straight from the call expression and limiting
 * candidate members to method declarations.
 */
package com.norvadex.apex.psi.impl.resolve.helpers;

import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;

import org.jetbrains.annotations.NotNull;

public class ApexCallMethodTypeInferenceHelper extends ApexArgumentsTypeInferenceHelper<ApexCallMethodExpression, ApexPsiMethodDeclaration> {
    public ApexCallMethodTypeInferenceHelper(ApexCallMethodExpression expression) {
        super(expression);
    }

    /**
     * Null when the call has no argument list, which getActualParams turns into no actual
     * parameters.
     */
    @Override
    protected ApexArguments getArguments() {
        return getElement().getArguments();
    }

    @NotNull
    @Override
    protected Class<ApexPsiMethodDeclaration> getMemberDeclarationClass() {
        return ApexPsiMethodDeclaration.class;
    }
}
