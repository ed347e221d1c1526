/*
 * Limits the acceptable operand types of a unary expression to the four numeric primitives:
 * Integer, Decimal, Double and Long.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.ApexPsiUnaryExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import java.util.Set;

public abstract class ApexNumericTypeInferenceBase<T extends ApexPsiUnaryExpression> extends ApexUnaryExpressionTypeInferenceBase<T> {
    private final Set<MetaApexType> NUMERIC_TYPES;

    public ApexNumericTypeInferenceBase(T element) {
        super(element);

        PrimitiveMetaManager primitives = getPrimitivesManager();
        // Built for each instance in the constructor, because the primitive type objects come from
        // this element's primitives manager; the set is compared against operand types by those
        // instances.
        NUMERIC_TYPES = ContainerUtil.set(
                primitives.INTEGER(),
                primitives.DECIMAL(),
                primitives.DOUBLE(),
                primitives.LONG()
        );
    }

    @Override
    protected Set<MetaApexType> getAcceptableOperandTypes() {
        return NUMERIC_TYPES;
    }
}
