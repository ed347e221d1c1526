/*
 * Restricts the NOT operator to Boolean operands by handing the shared unary inference base a
 * one-element accepted-type set and the error to raise otherwise.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexUnaryExpressionTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexUnaryNotExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Collections;
import java.util.Set;

public class ApexPrefixLogicalComplementExpressionTypeInferenceImpl
        extends ApexUnaryExpressionTypeInferenceBase<ApexUnaryNotExpression>
{
    /**
     * The field initializer runs after the super constructor, so getPrimitivesManager is called on
     * an instance whose base part is already set up.
     */
    private final Set<MetaApexType> TYPES = Collections.singleton(getPrimitivesManager().BOOLEAN());

    public ApexPrefixLogicalComplementExpressionTypeInferenceImpl(ApexUnaryNotExpression element)
    {
        super(element);
    }

    @Override
    protected Set<MetaApexType> getAcceptableOperandTypes()
    {
        return TYPES;
    }

    @Override
    protected void throwOnInvalidOperand() throws SFTypeInferValidationEx
    {
        throw new SFTypeInferValidationEx("NOT operator can only be applied to Boolean expressions");
    }
}
