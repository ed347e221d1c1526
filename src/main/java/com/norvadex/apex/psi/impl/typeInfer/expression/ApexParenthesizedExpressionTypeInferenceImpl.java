/*
 * Types a parenthesized expression as whatever type is inferred for the expression it wraps, using
 * the base class's getInferredTypeOf, and adds no validation.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexParenthesizedExpressionTypeInferenceImpl
        extends ApexTypeInferenceBase<ApexParenthesizedExpression>
{
    public ApexParenthesizedExpressionTypeInferenceImpl(ApexParenthesizedExpression element)
    {
        super(element);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType()
    {
        // Parentheses never change the type: (1 + 2) gets the type inferred for the inner sum.
        return getInferredTypeOf(getElement().getExpression());
    }

    @Override
    public void validate() throws SFTypeInferValidationEx
    {

    }
}
