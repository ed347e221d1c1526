/*
 * Infers a cast expression's type as the cast target type adapted to a meta type, whatever the
 * operand is. Validation checks that the operand type and the target type are related.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeCastExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.Nullable;

public class ApexTypeCastExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexTypeCastExpression> {

    public ApexTypeCastExpressionTypeInferenceImpl(ApexTypeCastExpression element) {
        super(element);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return getTypeFromCast(getElement().getType());
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        MetaApexType typeFromCast = getTypeFromCast(getElement().getType());
        MetaApexType expressionType = getInferredTypeOf(getElement().getExpression());
        // An unresolvable target type or operand type skips the check.
        if (typeFromCast == null || expressionType == null) return;

        // Both upcasts and downcasts pass; an error arises only when neither type is assignable
        // from the other.
        if (!typeFromCast.isAssignableFrom(expressionType) && !expressionType.isAssignableFrom(typeFromCast)) {
            throw new SFTypeInferValidationEx(
                    "Incompatible types since an instance of " + expressionType.getName() + " is never an instance of " + typeFromCast.getName());
        }

    }

    @Nullable
    private MetaApexType getTypeFromCast(ApexType castType) {
        // Adapts the PSI type through the project's ApexPsiMetaAdapterManager; both
        // getInferredType and validate use it.
        return ApexPsiMetaAdapterManager.getInstance(getProject()).adoptType(castType);
    }
}
