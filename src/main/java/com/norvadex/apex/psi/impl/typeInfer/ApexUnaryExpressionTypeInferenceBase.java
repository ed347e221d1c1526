/*
 * Shared logic for unary-operator inference. The operand's inferred type passes through unchanged
 * when it is in the subclass's acceptable set. When it is not, validation reports the failure
 * through a hook that the subclass supplies.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.norvadex.apex.psi.ApexPsiUnaryExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * Unary expression type inference base.
 */
public abstract class ApexUnaryExpressionTypeInferenceBase<T extends ApexPsiUnaryExpression> extends ApexTypeInferenceBase<T> {

    public ApexUnaryExpressionTypeInferenceBase(T element) {
        super(element);
    }

    @Override
    @Nullable
    public MetaApexType getInferredType() {
        // For example, if the set holds Integer and the operand infers Integer, the result is
        // Integer; any other operand type gives null.
        return isAcceptableOperand() ? getOperandType() : null;
    }

    protected boolean isAcceptableOperand() {
        return getAcceptableOperandTypes().contains(getOperandType());
    }

    protected abstract Set<MetaApexType> getAcceptableOperandTypes();

    protected MetaApexType getOperandType() {
        return getInferredTypeOf(getElement().getExpression());
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        // The operand type is inferred again here instead of reusing getInferredType.
        if (!isAcceptableOperand()) {
            throwOnInvalidOperand();
        }
    }

    protected abstract void throwOnInvalidOperand() throws SFTypeInferValidationEx;

}
