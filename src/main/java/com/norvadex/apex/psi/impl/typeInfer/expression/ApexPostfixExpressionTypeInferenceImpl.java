/*
 * Validates postfix increment and decrement through the shared numeric unary base, supplying only
 * the error raised when the operand is not numeric.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexNumericTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexPostfixExpression;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

public class ApexPostfixExpressionTypeInferenceImpl
        extends ApexNumericTypeInferenceBase<ApexPostfixExpression>
{
    public ApexPostfixExpressionTypeInferenceImpl(ApexPostfixExpression expression)
    {
        super(expression);
    }

    @Override
    protected void throwOnInvalidOperand() throws SFTypeInferValidationEx
    {
        // String concatenation turns a missing operand type into the text null, so the message
        // then ends with "null".
        throw new SFTypeInferValidationEx("Unary increment/decrement can only be applied to numeric expressions: " +
                (getOperandType() != null ? getOperandType().getName() : null));
    }
}
