/*
 * Validates equality comparisons, which accept any pair of types that passes the base's NULL and
 * assignability checks. getNullHandler is not overridden here, so the inherited one handles NULL
 * operands.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.gen.apex.psi.ApexEqualityExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexEqualityExpressionTypeInferenceImpl extends ApexComparisonExpressionsTypeInferenceImpl<ApexEqualityExpression> {

    public ApexEqualityExpressionTypeInferenceImpl(ApexEqualityExpression element) {
        super(element);
    }

    @Override
    protected void assertAcceptableTypes(@NotNull MetaApexType left, @NotNull MetaApexType right) throws SFTypeInferValidationEx {
        // any pair of types is accepted for equality
    }

    @Override
    protected List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }
}
