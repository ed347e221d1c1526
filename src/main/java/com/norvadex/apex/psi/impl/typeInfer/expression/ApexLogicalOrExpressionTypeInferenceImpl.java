/*
 * Adapts a logical OR node to the shared logical-expression inference base by handing it the
 * node's operand expressions. It adds no typing or validation rules of its own and leaves them to
 * that base.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexLogicalExpressionTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexLogicalOrExpression;

import java.util.List;

public class ApexLogicalOrExpressionTypeInferenceImpl
        extends ApexLogicalExpressionTypeInferenceBase<ApexLogicalOrExpression>
{
    public ApexLogicalOrExpressionTypeInferenceImpl(ApexLogicalOrExpression expression)
    {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList()
    {
        return getElement().getExpressionList();
    }
}
