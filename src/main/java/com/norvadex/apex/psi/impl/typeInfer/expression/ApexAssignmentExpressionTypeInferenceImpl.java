/*
 * Infers and checks the type of an Apex assignment chain such as a = b = c or a += b. The
 * constructor infers the type of the leftmost expression, and that type is the result. validate
 * walks the expressions from right to left and pairs each one with the operator just before it. A
 * plain "=" is checked directly as an assignment. A compound operator is handed to the helper of
 * the matching binary expression, and the helper's result must then be assignable back to the
 * target.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexAssignmentOperator;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;
import java.util.ListIterator;

import org.jetbrains.annotations.Nullable;

public class ApexAssignmentExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexAssignmentExpression> {

    /**
     * Holds the type of the leftmost expression. validate overwrites it on each step, and because
     * the walk ends at the leftmost expression, the field again holds that expression's type when
     * validate returns.
     */
    private MetaApexType myLeftType;

    public ApexAssignmentExpressionTypeInferenceImpl(ApexAssignmentExpression expression) {
        super(expression);
        ApexExpression leftMostExpression = ContainerUtil.getFirstItem(getElement().getExpressionList());
        myLeftType = getInferredTypeOf(leftMostExpression);
    }

    @Nullable
    @Override
    public MetaApexType getInferredType() {
        return myLeftType;
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        MetaApexType rightType = null;
        boolean rightMost = true;

        List<ApexAssignmentOperator> operators = getElement().getAssignmentOperatorList();
        // The iterator starts past the last operator, so each previous() call yields the operators
        // from right to left, in step with the reversed walk over the expressions. For a = b += c
        // the expressions are [a, b, c] and the operators are [=, +=]. c only sets rightType. b is
        // checked with "+=" against c. a is checked with "=" against b.
        ListIterator<ApexAssignmentOperator> itOperator = operators.listIterator(operators.size());

        for (ApexExpression leftExpression : ContainerUtil.reverse(getElement().getExpressionList())) {
            myLeftType = getInferredTypeOf(leftExpression);
            if (rightMost) {
                rightMost = false;
            } else {
                String operatorText = itOperator.previous().getText();
                validateAssignment(myLeftType, rightType, operatorText);
            }
            // The target that was just checked becomes the source for the next expression to its
            // left, since each link in the chain passes its target's value on.
            rightType = myLeftType;
        }
    }

    private void validateAssignment(@Nullable MetaApexType typeTo, @Nullable MetaApexType typeFrom, String operatorText) throws SFTypeInferValidationEx {
        // Only the exact text "=" counts as a plain assignment; any other operator text goes to
        // compound handling.
        if (StringUtil.equals(operatorText, "=")) {
            validateAssignment(typeTo, typeFrom);
        } else {
            validateModificationAssignment(typeTo, typeFrom, operatorText);
        }
    }

    private void validateModificationAssignment(
            @Nullable MetaApexType typeTo,
            @Nullable MetaApexType typeFrom,
            String operatorText) throws SFTypeInferValidationEx {

        // Exposes the target and source types as the left and right operands, so a binary helper
        // infers the type of "typeTo op typeFrom" without needing a PSI element.
        BinaryOperandProvider operandProvider = new BinaryOperandProvider() {
            @Nullable
            @Override
            public MetaApexType getLeftExpression() {
                return typeTo;
            }

            @Nullable
            @Override
            public MetaApexType getRightExpression() {
                return typeFrom;
            }
        };

        ApexTypeInference modificationTypeInference;
        Project project = getProject();
        if(StringUtil.equals(operatorText, "+=")) {
            modificationTypeInference = new ApexAdditivePlusExpressionTypeInferenceImpl.PlusHelper(project, operandProvider);
        } else if (StringUtil.equals(operatorText, "-=")) {
            modificationTypeInference = new ApexAdditiveMinusExpressionTypeInferenceImpl.MinusHelper(project, operandProvider);
        } else if (StringUtil.equals(operatorText, "*=") || StringUtil.equals(operatorText, "/=")) {
            modificationTypeInference = new ApexMultiplicativeDivisionExpressionTypeInferenceImpl.Helper(project, operandProvider);
        } else if (StringUtil.equals(operatorText, "&=")) {
            modificationTypeInference = new ApexBitAndExpressionTypeInferenceImpl.Helper(project, operandProvider);
        } else if (StringUtil.equals(operatorText, "|=")) {
            modificationTypeInference = new ApexBitOrExpressionTypeInferenceImpl.Helper(project, operandProvider);
        } else if (StringUtil.equals(operatorText, "^=")) {
            modificationTypeInference = new ApexXorExpressionTypeInferenceImpl.Helper(project, operandProvider);
        } else if (StringUtil.equals(operatorText, "<<=") || StringUtil.equals(operatorText, ">>=") || StringUtil.equals(operatorText, ">>>=")) {
            modificationTypeInference = new ApexShiftExpressionTypeInferenceImpl.Helper(project, operandProvider);
        } else {
            // Unknown operator: nothing to validate
            return;
        }
        // The helper is validated first, so an operand error is raised before the result is
        // checked for assignability to the target.
        modificationTypeInference.validate();
        validateAssignment(typeTo, modificationTypeInference.getInferredType());
    }
}
