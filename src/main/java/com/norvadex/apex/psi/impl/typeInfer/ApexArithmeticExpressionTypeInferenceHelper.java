/*
 * Chooses the inference for an arithmetic expression from its two operand types. Both types come
 * from the operand provider. A two-level map, keyed first by the left type and then by the right
 * type, supplies the handler, whose inferred type and validation are returned. A missing or
 * null-literal operand short-circuits to the null handler, which infers nothing and passes
 * validation. The handler is looked up again on every call rather than cached.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.TypeMap;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexArithmeticExpressionTypeInferenceHelper extends ApexTypeInferenceHelper {
    private final BinaryOperandProvider myOperandProvider;

    public ApexArithmeticExpressionTypeInferenceHelper(@NotNull Project project, BinaryOperandProvider operandProvider) {
        super(project);
        myOperandProvider = operandProvider;
    }

    protected BinaryOperandProvider getOperandProvider() {
        return myOperandProvider;
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return getOperandCombinationHandler().getInferredType();
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        getOperandCombinationHandler().validate();
    }

    /**
     * If either type is unknown (null) or is the NULL primitive, the null handler is returned, so
     * an expression like 1 + null infers no type and reports no error.
     */
    private ApexTypeInference getOperandCombinationHandler() {
        MetaApexType leftType = myOperandProvider.getLeftExpression();
        MetaApexType rightType = myOperandProvider.getRightExpression();
        MetaApexClass nullPrimitive = getPrimitivesManager().NULL();
        if (leftType == null || rightType == null || leftType == nullPrimitive || rightType == nullPrimitive) {
            return getNullHandler();
        } else {
            return getOperandCombinationHandler(leftType, rightType);
        }
    }

    /**
     * Order matters here: Integer + Decimal reads map[Integer][Decimal], which is a separate entry
     * from map[Decimal][Integer]. Both operand types are known to be non-null and non-NULL at this
     * point.
     */
    protected ApexTypeInference getOperandCombinationHandler(@NotNull MetaApexType firstOperandType, @NotNull MetaApexType secondOperandType) {
        TypeMap<ApexTypeInference> operandsMap = getOperandMap().get(firstOperandType);
        ApexTypeInference handler = operandsMap.get(secondOperandType);
        return handler;
    }

    protected abstract TypeMap<TypeMap<ApexTypeInference>> getOperandMap();

}
