/*
 * Infers Boolean for every logical expression, and validates that each operand in the subclass's
 * expression list infers to exactly the Boolean primitive.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class ApexLogicalExpressionTypeInferenceBase<T extends ApexExpression> extends ApexTypeInferenceBase<T> {

    public ApexLogicalExpressionTypeInferenceBase(T expression) {
        super(expression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        // The result does not depend on the operands, so even an invalid expression infers
        // Boolean; errors surface only through validate.
        return getPrimitivesManager().BOOLEAN();
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        // Validation stops at the first failing operand. An operand whose type cannot be inferred
        // fails with the same message as a non-Boolean one, and an empty list passes.
        for (ApexExpression part : getExpressionList()) {
            MetaApexType partInferredType = getInferredTypeOf(part);
            if (partInferredType == null) {
                throw new SFTypeInferValidationEx("Boolean expression expected");
            } else if (partInferredType != getPrimitivesManager().BOOLEAN()) {
                throw new SFTypeInferValidationEx("Boolean expression expected");
            }
        }
    }

    protected abstract List<ApexExpression> getExpressionList();
}
