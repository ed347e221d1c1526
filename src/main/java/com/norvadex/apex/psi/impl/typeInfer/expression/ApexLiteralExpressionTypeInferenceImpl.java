/*
 * Maps a literal expression to its primitive meta type by checking which literal token the node
 * holds. getInferredType passes the element to a private helper, and validate accepts every
 * literal.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexLiteralExpressionTypeInferenceImpl
        extends ApexTypeInferenceBase<ApexLiteralExpression>
{
    public ApexLiteralExpressionTypeInferenceImpl(ApexLiteralExpression expression)
    {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType()
    {
        ApexLiteralExpression literal = getElement();
        return getLiteralInferredType(literal);
    }

    /**
     * Tokens are tested in the order string, boolean, decimal, integer, long, null, and the first
     * one present wins. A literal holding none of them yields null, meaning no type was inferred.
     */
    private MetaApexType getLiteralInferredType(ApexLiteralExpression literal)
    {
        PrimitiveMetaManager primitivesManager = getPrimitivesManager();
        //handle each case...
        if (literal.getStringLiteral() != null)
        {
            return primitivesManager.STRING();
        }

        if (literal.getBooleanLiteral() != null)
        {
            return primitivesManager.BOOLEAN();
        }

        if (literal.getDecimalLiteral() != null)
        {
            return primitivesManager.DECIMAL();
        }

        if (literal.getIntegerLiteral() != null)
        {
            return primitivesManager.INTEGER();
        }

        if (literal.getLongLiteral() != null)
        {
            return primitivesManager.LONG();
        }

        if (literal.getNullLiteral() != null)
        {
            // A null literal gets the manager's NULL type rather than a Java null, so it stays
            // distinct from the no-type result below.
            return primitivesManager.NULL();
        }

        return null;
    }

    /**
     * No checks: any literal the parser produced is accepted.
     */
    @Override
    public void validate() throws SFTypeInferValidationEx
    {

    }
}
