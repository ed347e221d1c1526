/*
 * Restricts bitwise negation to Integer and Long operands. It gives the shared unary inference
 * base an accepted-type set and the error to raise for any other operand.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.impl.typeInfer.ApexUnaryExpressionTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexUnaryNotExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Set;

public class ApexPrefixBitwiseNegationExpressionTypeInferenceImpl
        extends ApexUnaryExpressionTypeInferenceBase<ApexUnaryNotExpression>
{
    /**
     * Filled per instance in the constructor after super returns, because it needs the primitives
     * manager. Despite the uppercase name it is not static.
     */
    private final Set<MetaApexType> TYPES;

    public ApexPrefixBitwiseNegationExpressionTypeInferenceImpl(ApexUnaryNotExpression element)
    {
        super(element);
        PrimitiveMetaManager primitives = getPrimitivesManager();
        // Exactly two types are accepted, so a Decimal or Boolean operand falls outside the set.
        TYPES = ContainerUtil.set(primitives.INTEGER(), primitives.LONG());
    }

    @Override
    protected Set<MetaApexType> getAcceptableOperandTypes()
    {
        return TYPES;
    }

    @Override
    protected void throwOnInvalidOperand() throws SFTypeInferValidationEx
    {
        throw new SFTypeInferValidationEx("Bitwise negation must use Integer or Long argument");
    }
}
