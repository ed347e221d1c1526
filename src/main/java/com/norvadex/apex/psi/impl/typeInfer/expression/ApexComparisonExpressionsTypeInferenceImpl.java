/*
 * Shared base for binary comparisons: the result is the primitive BOOLEAN, and validate checks the
 * operand types in a fixed order. An unknown operand fails first, then a NULL operand is passed to
 * the null handler. Next, subclasses reject unsupported types in assertAcceptableTypes, and
 * finally the two types must be assignable in at least one direction.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.InvalidHandler;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.NotNull;

public abstract class ApexComparisonExpressionsTypeInferenceImpl<T extends ApexExpression> extends ApexArithmeticExpressionTypeInferenceBase<T> implements BinaryOperandProvider {

    /**
     * Rejects any comparison with a NULL operand; subclasses can return it from getNullHandler.
     */
    public static final InvalidHandler NULL_HANDLER = new InvalidHandler() {
        @Override
        public void validate() throws SFTypeInferValidationEx {
            throw new SFTypeInferValidationEx("Comparison argument must not be 'NULL'");
        }
    };

    public ApexComparisonExpressionsTypeInferenceImpl(T expression) {
        super(expression);
    }

    @NotNull
    @Override
    public MetaApexType getInferredType() {
        return getPrimitivesManager().BOOLEAN();
    }

    @Override
    public final void validate() throws SFTypeInferValidationEx {
        MetaApexType leftType = getLeftExpression();
        MetaApexType rightType = getRightExpression();

        final boolean nullLeft = leftType == null;
        final boolean nullRight = rightType == null;
        // A missing side is shown as <unknown>; a null left type and a right type named String
        // give "Cannot infer type: <unknown>, String".
        if (nullLeft || nullRight) {
            throw new SFTypeInferValidationEx(String.format("Cannot infer type: %s, %s", nullLeft ? "<unknown>" : leftType.getName(), nullRight ? "<unknown>" : rightType.getName()));
        }
        final MetaApexClass nullPrimitive = getPrimitivesManager().NULL();
        // NULL is matched by identity with the manager's instance, and the null handler alone
        // decides the outcome, skipping the later checks.
        if (nullPrimitive == leftType || nullPrimitive == rightType) {
            getNullHandler().validate();
            return;
        }

        assertAcceptableTypes(leftType, rightType);

        // Either direction passes, so a subtype compared with its supertype is accepted.
        if (!leftType.isAssignableFrom(rightType) && !rightType.isAssignableFrom(leftType)) {
            throw new SFTypeInferValidationEx(String.format("Comparison arguments must be compatible types: %s, %s", leftType.getName(), rightType.getName()));
        }
    }

    protected abstract void assertAcceptableTypes(@NotNull MetaApexType left, @NotNull MetaApexType right) throws SFTypeInferValidationEx;

    @Override
    protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
        // Comparisons never use an arithmetic helper, so asking for one fails.
        throw new UnsupportedOperationException();
    }
}
