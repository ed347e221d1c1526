/*
 * Infers and validates the type of a shift expression through the shared arithmetic base, which
 * delegates to a Helper holding a two-level operand map keyed first by the left and then by the
 * right operand type. Only Integer and Long left operands get entries, and each is paired with
 * Integer and Long right operands. The map is given the invalid handler as its default, and the
 * same handler serves as the null handler.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.BinaryOperandMap;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.InvalidHandler;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.TypeMap;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexShiftExpression;
import com.norvadex.salesforce.meta.PrimitiveMetaManager;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexShiftExpressionTypeInferenceImpl extends ApexArithmeticExpressionTypeInferenceBase<ApexShiftExpression> {

    public ApexShiftExpressionTypeInferenceImpl(ApexShiftExpression expression) {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexArithmeticExpressionTypeInferenceHelper createHelper() {
        // Passes this instance as the helper's BinaryOperandProvider along with the project.
        return new Helper(getProject(), this);
    }

    public static class Helper extends ApexArithmeticExpressionTypeInferenceHelper {

        /**
         * Static, so one handler object is shared by every Helper. Its validate always throws the
         * shift error.
         */
        private final static InvalidHandler ourInvalidHandler = new InvalidHandler() {
            @Override
            public void validate() throws SFTypeInferValidationEx {
                throw new SFTypeInferValidationEx("SHIFT operator can only be applied to Integer or Long expressions.");
            }
        };

        private final BinaryOperandMap myOperandMap;

        public Helper(@NotNull Project project, BinaryOperandProvider operandProvider) {
            super(project, operandProvider);
            PrimitiveMetaManager primitivesManager = getPrimitivesManager();
            // The anonymous subclass's initializer block fills the map right after
            // BinaryOperandMap's constructor runs. It captures the local primitives manager.
            myOperandMap = new BinaryOperandMap(ourInvalidHandler) {
                {
                    // For an Integer left operand, Integer and Long right operands are registered,
                    // with the invalid handler passed alongside; the Long entry below mirrors
                    // this.
                    putTransitionalMap(primitivesManager.INTEGER(),
                            Arrays.asList(primitivesManager.INTEGER(), primitivesManager.LONG()),
                            ourInvalidHandler);
                    putTransitionalMap(primitivesManager.LONG(),
                            Arrays.asList(primitivesManager.INTEGER(), primitivesManager.LONG()),
                            ourInvalidHandler);
                }
            };
        }


        @Override
        protected ApexTypeInference getNullHandler() {
            return ourInvalidHandler;
        }

        @Override
        protected TypeMap<TypeMap<ApexTypeInference>> getOperandMap() {
            return myOperandMap;
        }
    }

}
