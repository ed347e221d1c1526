/*
 * Adapts a logical AND node to the shared logical-expression inference base by handing it the
 * node's operand expressions. It adds no typing or validation rules of its own and leaves them to
 * that base.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexLogicalExpressionTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLogicalAndExpression;

import java.util.List;

public class ApexLogicalAndExpressionTypeInferenceImpl
        extends ApexLogicalExpressionTypeInferenceBase<ApexLogicalAndExpression>
{
    public ApexLogicalAndExpressionTypeInferenceImpl(ApexLogicalAndExpression expression)
    {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList()
    {
        return getElement().getExpressionList();
    }
}
