/*
 * Picks a delegate type inference from the operator's text: "!" gets a logical-complement
 * inference and "~" gets a bitwise-negation inference, each built on the same element. Both the
 * inferred type and validation are forwarded to that delegate. For these two operators a fresh
 * delegate is built on every call, so getInferredType and validate each work with their own
 * instance.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexUnaryNotExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

/**
 * Analyzes the types of unary not (!,~) expressions.
 */
public class ApexPrefixUnaryNotExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexUnaryNotExpression> {

    public ApexPrefixUnaryNotExpressionTypeInferenceImpl(ApexUnaryNotExpression element) {
        super(element);
    }

    @Override
    public MetaApexType getInferredType() {
        return getOperationTypeInference().getInferredType();
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        getOperationTypeInference().validate();
    }

    /**
     * Matches the operator token's text exactly. Any other operator falls back to the base class's
     * null handler, so both entry points then return whatever that handler gives.
     */
    private ApexTypeInference getOperationTypeInference() {
        ApexUnaryNotExpression element = getElement();
        String operatorSign = element.getUnaryNotOperator().getText();
        if (StringUtil.equals(operatorSign, "!"))
            return new ApexPrefixLogicalComplementExpressionTypeInferenceImpl(element);
        if (StringUtil.equals(operatorSign, "~"))
            return new ApexPrefixBitwiseNegationExpressionTypeInferenceImpl(element);
        return getNullHandler();
    }
}
