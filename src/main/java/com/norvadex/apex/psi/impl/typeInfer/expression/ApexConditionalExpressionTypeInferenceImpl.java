/*
 * Validates inequality comparisons: both operand types must belong to a fixed set of string, id,
 * date, time and numeric primitives. A NULL operand is rejected through the shared null handler.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexConditionalExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexConditionalExpressionTypeInferenceImpl extends ApexComparisonExpressionsTypeInferenceImpl<ApexConditionalExpression> {

    private static final String ERROR_PREFIX = "Inequality operator not allowed for this type: ";

    /**
     * Built per instance because the classes come from this inference's primitives manager.
     */
    private final MetaApexClass[] ACCEPTABLE_TYPES;

    public ApexConditionalExpressionTypeInferenceImpl(ApexConditionalExpression expression) {
        super(expression);
        PrimitiveMetaManager primitives = getPrimitivesManager();
        ACCEPTABLE_TYPES = new MetaApexClass[]{primitives.STRING(),
                primitives.ID(),
                primitives.DATE(),
                primitives.TIME(),
                primitives.DATETIME(),
                primitives.INTEGER(),
                primitives.LONG(),
                primitives.DOUBLE(),
                primitives.DECIMAL()};
    }

    @Override
    protected List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexTypeInference getNullHandler() {
        // Any NULL operand fails before the type set is consulted.
        return NULL_HANDLER;
    }

    @Override
    protected void assertAcceptableTypes(@NotNull MetaApexType left, @NotNull MetaApexType right) throws SFTypeInferValidationEx {
        // The left operand is checked first; each check gets its own message naming that operand's
        // type.
        assertContainsType(ACCEPTABLE_TYPES, left, ERROR_PREFIX + left.getName());
        assertContainsType(ACCEPTABLE_TYPES, right, ERROR_PREFIX + right.getName());
    }
}
