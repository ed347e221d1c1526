/*
 * Checks exact-equality expressions, which compare references, by plugging into the shared
 * comparison inference base. getExpressionList supplies the node's operands. assertAcceptableTypes
 * rejects a primitive on either side unless one side is Object. getNullHandler returns the
 * inherited NULL_HANDLER constant.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.util.Condition;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexExactEqualityExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexExactEqualityExpressionTypeInferenceImpl
        extends ApexComparisonExpressionsTypeInferenceImpl<ApexExactEqualityExpression>
{
    public ApexExactEqualityExpressionTypeInferenceImpl(ApexExactEqualityExpression element)
    {
        super(element);
    }

    @Override
    protected void assertAcceptableTypes(@NotNull final MetaApexType left, @NotNull final MetaApexType right)
            throws SFTypeInferValidationEx
    {
        final PrimitiveMetaManager manager = getPrimitivesManager();
        final MetaApexClass object = manager.OBJECT();
        // The check uses identity (==) against the Object meta class, not equals. When either side
        // is exactly Object, any pairing is accepted and the primitive search is skipped.
        if (left == object || right == object)
        {
            return;
        }

        // Finds the first primitive identical to either operand. For example, comparing Integer
        // with a custom class finds Integer and throws, and the message names that primitive.
        final MetaApexClass primitive = ContainerUtil.find(
                manager.ALL_PRIMITIVES(),
                new Condition<MetaApexClass>()
                {
                    @Override
                    public boolean value(MetaApexClass primitive)
                    {
                        return primitive == left || primitive == right;
                    }
                });

        if (null != primitive)
        {
            throw new SFTypeInferValidationEx(
                    "Exact equality operators only allowed for reference types, but got: " + primitive.getName());
        }
    }

    @Override
    protected List<ApexExpression> getExpressionList()
    {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexTypeInference getNullHandler()
    {
        return NULL_HANDLER;
    }
}
