/*
 * Infers and validates the type of an XOR expression through the shared arithmetic base, whose
 * Helper supplies a BitOperandMap as the operand map. The map is built with the project and an
 * invalid handler whose validation throws the XOR error. Which type pairs it accepts is decided
 * inside BitOperandMap.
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
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexXorExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexXorExpressionTypeInferenceImpl extends ApexArithmeticExpressionTypeInferenceBase<ApexXorExpression> {

    public ApexXorExpressionTypeInferenceImpl(ApexXorExpression expression) {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
        // This instance serves as the helper's operand provider.
        return new Helper(getProject(), this);
    }

    public static class Helper extends ApexArithmeticExpressionTypeInferenceHelper {

        /**
         * Built once per Helper in the constructor and returned unchanged by getOperandMap.
         */
        private final BitOperandMap myOperandMap;

        public Helper(@NotNull Project project, BinaryOperandProvider operandProvider) {
            super(project, operandProvider);
            // Each Helper creates its own invalid handler, unlike the static one shared by the
            // shift helper.
            myOperandMap = new BitOperandMap(project, new InvalidHandler() {

                @Override
                public void validate() throws SFTypeInferValidationEx {
                    throw new SFTypeInferValidationEx("XOR operator can only be applied to Boolean expressions or to Integer or Long expressions.");
                }
            });
        }

        /**
         * Builds a new handler on every call. It infers no type (null), and its validation throws
         * the same XOR error message as the map's invalid handler.
         */
        @Override
        protected ApexTypeInference getNullHandler() {
            return new ApexTypeInference() {
                @Nullable
                @Override
                public MetaApexType getInferredType() {
                    return null;
                }

                @Override
                public void validate() throws SFTypeInferValidationEx {
                    throw new SFTypeInferValidationEx("XOR operator can only be applied to Boolean expressions or to Integer or Long expressions.");
                }
            };
        }

        @Override
        protected TypeMap<TypeMap<ApexTypeInference>> getOperandMap() {
            return myOperandMap;
        }
    }

}
