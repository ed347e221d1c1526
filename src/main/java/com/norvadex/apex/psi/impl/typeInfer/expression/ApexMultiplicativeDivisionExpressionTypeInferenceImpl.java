/*
 * Types multiplicative expressions through the shared arithmetic inference base, supplying the
 * operand list and a helper. The nested Helper receives this instance as its BinaryOperandProvider
 * and carries a per-project ArithmeticOperandMap. Its null handler infers no type and always fails
 * validation with a numeric-arguments message.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.ApexArithmeticExpressionTypeInferenceHelper;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.impl.typeInfer.arithmetic.ArithmeticOperandMap;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexMultiplicativeExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexMultiplicativeDivisionExpressionTypeInferenceImpl
        extends ApexArithmeticExpressionTypeInferenceBase<ApexMultiplicativeExpression>
{
    public ApexMultiplicativeDivisionExpressionTypeInferenceImpl(ApexMultiplicativeExpression expression)
    {
        super(expression);
    }

    @Override
    protected List<ApexExpression> getExpressionList()
    {
        return getElement().getExpressionList();
    }

    @Override
    protected ApexArithmeticExpressionTypeInferenceHelper createHelper()
    {
        // Each call builds a new Helper and therefore a fresh ArithmeticOperandMap; nothing is
        // cached on this instance.
        return new Helper(getProject(), this);
    }

    public static class Helper extends ApexArithmeticExpressionTypeInferenceHelper
    {
        /**
         * Built once in the Helper constructor from the project and returned unchanged by
         * getOperandMap.
         */
        private final ArithmeticOperandMap myOperandMap;

        public Helper(@NotNull Project project, BinaryOperandProvider operandProvider)
        {
            super(project, operandProvider);
            myOperandMap = new ArithmeticOperandMap(project);
        }

        @Override
        protected ApexTypeInference getNullHandler()
        {
            // A new anonymous inference is created on each call. It reports a null type and throws
            // from validate, so any path that validates through it fails.
            return new ApexTypeInference()
            {
                @Nullable
                @Override
                public MetaApexType getInferredType()
                {
                    return null;
                }

                @Override
                public void validate() throws SFTypeInferValidationEx
                {
                    throw new SFTypeInferValidationEx("Arithmetic expressions must use numeric arguments.");
                }
            };
        }

        @Override
        protected ArithmeticOperandMap getOperandMap()
        {
            return myOperandMap;
        }
    }
}
