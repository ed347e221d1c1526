/*
 * Type inference for a prefix expression built on the shared unary-operand base. It tells the base
 * that any operand is acceptable.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexUnaryExpressionTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Set;

public class ApexPrefixPositiveExpressionTypeInferenceImpl extends ApexUnaryExpressionTypeInferenceBase<ApexPrefixExpression> {

    public ApexPrefixPositiveExpressionTypeInferenceImpl(ApexPrefixExpression element, Project project) {
        super(element);
    }

    @Override
    protected boolean isAcceptableOperand() {
        // Any operand type passes, so this class defines neither a set of allowed types nor an
        // invalid-operand error.
        return true;
    }

    @Override
    protected Set<MetaApexType> getAcceptableOperandTypes() {
        // Throws UnsupportedOperationException if called, as does the error hook below.
        throw new UnsupportedOperationException();
    }

    @Override
    protected void throwOnInvalidOperand() throws SFTypeInferValidationEx {
        throw new UnsupportedOperationException();
    }
}
