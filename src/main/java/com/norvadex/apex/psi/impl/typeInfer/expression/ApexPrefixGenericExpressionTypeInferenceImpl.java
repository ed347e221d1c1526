/*
 * Validates prefix minus, increment and decrement through the shared numeric unary base,
 * contributing only the error message for a non-numeric operand.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexNumericTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

public class ApexPrefixGenericExpressionTypeInferenceImpl
        extends ApexNumericTypeInferenceBase<ApexPrefixExpression>
{
    public ApexPrefixGenericExpressionTypeInferenceImpl(ApexPrefixExpression element)
    {
        super(element);
    }

    @Override
    protected void throwOnInvalidOperand() throws SFTypeInferValidationEx
    {
        StringBuilder errorMessage = new StringBuilder();
        errorMessage.append("Unary increment/decrement/negation can only be applied to numeric expressions");

        // The type name is appended only when an operand type was inferred, giving for example
        // "...numeric expressions: String". Otherwise the message stops after the fixed text.
        MetaApexType operandType = getOperandType();
        if (operandType != null)
        {
            errorMessage.append(": ");
            errorMessage.append(operandType.getName());
        }

        throw new SFTypeInferValidationEx(errorMessage.toString());
    }
}
