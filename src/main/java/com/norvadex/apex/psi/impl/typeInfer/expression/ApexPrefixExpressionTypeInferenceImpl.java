/*
 * Chooses an operator-specific inference for a prefix expression from the operator's text. Unary
 * plus goes to the positive-expression inference, and minus, increment and decrement go to the
 * generic numeric one. Any other operator falls back to the base null handler. Both
 * getInferredType and validate rebuild that delegate on every call, so nothing is cached between
 * them.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

public class ApexPrefixExpressionTypeInferenceImpl
        extends ApexTypeInferenceBase<ApexPrefixExpression>
{
    public ApexPrefixExpressionTypeInferenceImpl(ApexPrefixExpression element)
    {
        super(element);
    }

    @Override
    public MetaApexType getInferredType()
    {
        return getOperationTypeInference().getInferredType();
    }

    @Override
    public void validate() throws SFTypeInferValidationEx
    {
        getOperationTypeInference().validate();
    }

    private ApexTypeInference getOperationTypeInference()
    {
        final ApexPrefixExpression element = getElement();
        // Operators are compared as whole strings, so "++" never matches the "+" branch.
        final String operatorSign = element.getPrefixOperator().getText();

        if (StringUtil.equals(operatorSign, "+"))
        {
            return new ApexPrefixPositiveExpressionTypeInferenceImpl(element, getProject());
        }

        if (StringUtil.equals(operatorSign, "-") ||
                StringUtil.equals(operatorSign, "++") ||
                StringUtil.equals(operatorSign, "--"))
        {
            return new ApexPrefixGenericExpressionTypeInferenceImpl(element);
        }

        return getNullHandler();
    }
}
