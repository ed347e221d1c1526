/*
 * Infers and checks the type of Apex bitwise OR expressions. It uses the same pattern as AND: a
 * helper looks up operand-type pairs in a BitOperandMap and falls back to an error handler. Unlike
 * AND, it adds no Visualforce-specific entries. Each Helper also builds its own invalid handler
 * and null handler instead of sharing a static one. The static Helper is reused by the assignment
 * code for "|=".
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.BitOperandMap;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.InvalidHandler;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.TypeMap;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexBitOrExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBitOrExpressionTypeInferenceImpl extends ApexArithmeticExpressionTypeInferenceBase<ApexBitOrExpression> {

    public ApexBitOrExpressionTypeInferenceImpl(ApexBitOrExpression expression) {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
        // The operand map is used exactly as BitOperandMap builds it, in every context.
        return new Helper(getProject(), this);
    }

    /**
     * Static, so it can be built from a bare operand provider instead of an OR element.
     */
    public static class Helper extends ApexArithmeticExpressionTypeInferenceHelper {

        private final BitOperandMap myOperandMap;

        public Helper(@NotNull Project project, BinaryOperandProvider operandProvider) {
            super(project, operandProvider);
            // A fallback for operand-type pairs that have no entry in the map. A new anonymous
            // handler is created for each helper instance, and it carries the OR-specific message.
            myOperandMap = new BitOperandMap(project, new InvalidHandler() {
                @Override
                public void validate() throws SFTypeInferValidationEx {
                    throw new SFTypeInferValidationEx("OR operator can only be applied to Boolean expressions or to Integer or Long expressions.");
                }
            });
        }

        @Override
        protected ApexTypeInference getNullHandler() {
            // A new object on every call: it reports no inferred type, and validation fails with
            // the OR message.
            return new ApexTypeInference() {
                @Nullable
                @Override
                public MetaApexType getInferredType() {
                    return null;
                }

                @Override
                public void validate() throws SFTypeInferValidationEx {
                    throw new SFTypeInferValidationEx("OR operator can only be applied to Boolean expressions or to Integer or Long expressions.");
                }
            };
        }

        @Override
        protected TypeMap<TypeMap<ApexTypeInference>> getOperandMap() {
            return myOperandMap;
        }
    }
}
