/*
 * Flags Apex expressions that this annotator treats as invalid. These are double-quoted string
 * literals outside Visualforce, prefix and postfix operators applied to something other than a
 * variable reference, and new-instance expressions whose inferred type is abstract. Each visit
 * method first calls the superclass visit and then adds at most one error annotation to the
 * element it visits.
 */
package com.norvadex.apex.codeInsight.annotators;

import com.intellij.lang.annotation.Annotation;
import com.norvadex.apex.codeInsight.ApexErrorMessages;
import com.norvadex.apex.ide.intentions.ApexConvertStringIntentionAction;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexPostfixExpression;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.salesforce.meta.apex.components.MetaApexModifier;
import com.norvadex.visualforce.VisualforceUtil;

import org.jetbrains.annotations.NotNull;

public class ApexExpressionAnnotator extends ApexAnnotatingVisitor {
    @Override
    public void visitStringLiteral(@NotNull ApexStringLiteral stringLiteral) {
        super.visitStringLiteral(stringLiteral);
        // Strings inside Visualforce are left alone. Elsewhere, a literal whose first child is
        // double-quoted is an error, and the annotation offers the string conversion intention as
        // its quick fix.
        if (!VisualforceUtil.isInsideVisualforce(stringLiteral)) {
            if (ApexConvertStringIntentionAction.isDoubleQuotedString(stringLiteral.getFirstChild())) {
                final Annotation annotation = createErrorAnnotation(stringLiteral, ApexErrorMessages.getText("double.quoted.string.is.not.supported"));
                annotation.registerFix(new ApexConvertStringIntentionAction());
                return;
            }
        }
    }

    @Override
    public void visitPrefixExpression(@NotNull ApexPrefixExpression prefix) {
        super.visitPrefixExpression(prefix);
        final ApexExpression expression = prefix.getExpression();
        final String prefixOperator = prefix.getPrefixOperator().getText();
        // Unary plus and minus accept any operand, so they are skipped, as is a missing operand.
        // Every other prefix operator must apply to a reference expression, just as postfix
        // operators must.
        if (expression == null || prefixOperator.equals("+") || prefixOperator.equals("-")) {
            return;
        }
        checkReferenceExpression(expression);
    }

    @Override
    public void visitPostfixExpression(@NotNull ApexPostfixExpression postfix) {
        super.visitPostfixExpression(postfix);
        final ApexExpression expression = postfix.getExpression();
        // Unlike the prefix case, there is no null check and no operator filter, so any operand
        // that is not a reference expression is flagged.
        checkReferenceExpression(expression);
    }

    /**
     * Only the expression's PSI class is tested, not its resolved target, so any reference
     * expression passes.
     */
    private void checkReferenceExpression(ApexExpression expression) {
        if (!(expression instanceof ApexReferenceExpression)) {
            createErrorAnnotation(expression, ApexErrorMessages.getText("ApexExpressionAnnotator.variable.expected"));
        }
    }

    @Override
    public void visitNewInstanceExpression(@NotNull ApexNewInstanceExpression expression) {
        super.visitNewInstanceExpression(expression);
        final MetaApexType inferredType = ApexTypeInferenceProvider.getInstance().getTypeInference(expression).getInferredType();
        // No error is reported when the type cannot be inferred. Otherwise an abstract type is
        // reported, with its name in the message.
        if (inferredType == null) {
            return;
        }
        if (inferredType.hasModifier(MetaApexModifier.ABSTRACT)) {
            createErrorAnnotation(expression, ApexErrorMessages.getText("abstract.class.cannot.be.constructed", inferredType.getName()));
        }
    }
}
