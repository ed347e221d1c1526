/*
 * Chooses the type-inference object for an Apex PSI element according to the element's node kind.
 * getTypeInference passes the element to an anonymous ApexPsiSwitch. Each case method in that
 * switch builds a dedicated inference class around the matched node, covering many expression
 * kinds plus variable declarators and return statements. A non-null switch result is paired with
 * the original element in ApexTypeInferenceCachedWrapper. A null element or a null switch result
 * yields the shared EMPTY_TYPE_INFERENCE instead, so the method never returns null.
 */
package com.norvadex.apex.psi.impl.typeInfer;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexAdditiveExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexArrayAccessExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexAssignmentExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexBitAndExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexBitOrExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexCallMethodExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexClassObjectAccessTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexConditionalExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexEqualityExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexExactEqualityExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexInstanceOfExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexLiteralExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexLogicalAndExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexLogicalOrExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexMultiplicativeDivisionExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexNewInstanceExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexParenthesizedExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexPostfixExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexPrefixExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexPrefixUnaryNotExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexReferenceExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexShiftExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexSuperExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexTernaryIfExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexThisExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexTypeCastExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.ApexXorExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.expression.SoqlExpressionTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.statement.ApexReturnStatementTypeInferenceImpl;
import com.norvadex.apex.psi.impl.typeInfer.statement.ApexVariableDeclaratorTypeInferenceImpl;
import com.norvadex.apex.psi.impl.util.ApexPsiSwitch;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.gen.apex.psi.ApexAdditiveExpression;
import com.norvadex.gen.apex.psi.ApexArrayAccessExpression;
import com.norvadex.gen.apex.psi.ApexAssignmentExpression;
import com.norvadex.gen.apex.psi.ApexBitAndExpression;
import com.norvadex.gen.apex.psi.ApexBitOrExpression;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexClassObjectAccessExpression;
import com.norvadex.gen.apex.psi.ApexConditionalExpression;
import com.norvadex.gen.apex.psi.ApexEqualityExpression;
import com.norvadex.gen.apex.psi.ApexExactEqualityExpression;
import com.norvadex.gen.apex.psi.ApexInstanceofExpression;
import com.norvadex.gen.apex.psi.ApexLiteralExpression;
import com.norvadex.gen.apex.psi.ApexLogicalAndExpression;
import com.norvadex.gen.apex.psi.ApexLogicalOrExpression;
import com.norvadex.gen.apex.psi.ApexMultiplicativeExpression;
import com.norvadex.gen.apex.psi.ApexNewInstanceExpression;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexPostfixExpression;
import com.norvadex.gen.apex.psi.ApexPrefixExpression;
import com.norvadex.gen.apex.psi.ApexReferenceExpression;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.gen.apex.psi.ApexShiftExpression;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexSuperExpression;
import com.norvadex.gen.apex.psi.ApexTernaryIfExpression;
import com.norvadex.gen.apex.psi.ApexThisExpression;
import com.norvadex.gen.apex.psi.ApexTypeCastExpression;
import com.norvadex.gen.apex.psi.ApexUnaryNotExpression;
import com.norvadex.gen.apex.psi.ApexXorExpression;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Concrete provider with no fields of its own, so each result depends only on the element passed
 * in and the inherited EMPTY_TYPE_INFERENCE.
 */
public class ApexTypeInferenceProviderImpl extends ApexTypeInferenceProvider {

    /**
     * Each call allocates a new switch, a new inference object and, on a hit, a new wrapper, so
     * two calls for the same element return distinct objects.
     */
    @Override
    @NotNull
    public ApexTypeInference getTypeInference(@Nullable PsiElement psiElement) {
        // A null element returns at once, so the switch is never asked to dispatch on null.
        if (psiElement == null) {
            return EMPTY_TYPE_INFERENCE;
        }
        // The switch calls the case method matching the element's kind. Every case below returns a
        // newly built object, so a null result can only come from the switch itself and not from
        // any case here.
        ApexTypeInference result = new ApexPsiSwitch<ApexTypeInference>() {

            // SOQL query expressions get an inference class of their own, separate from every
            // operator case.
            @Nullable
            @Override
            protected ApexTypeInference caseSoqlExpression(ApexSoqlExpression soqlExpr) {
                return new SoqlExpressionTypeInferenceImpl(soqlExpr);
            }

            // Method call expressions are handled apart from plain references, which have their
            // own case below.
            @Nullable
            @Override
            protected ApexTypeInference caseCallMethodExpression(ApexCallMethodExpression expression) {
                return new ApexCallMethodExpressionTypeInferenceImpl(expression);
            }

            // Unlike most cases here, this one is annotated @NotNull; like every case, it returns
            // a new object.
            @NotNull
            @Override
            protected ApexTypeInference caseReferenceExpression(ApexReferenceExpression expression) {
                return new ApexReferenceExpressionTypeInferenceImpl(expression);
            }

            // Literal expressions are inferred by their own class.
            @Nullable
            @Override
            protected ApexTypeInference caseLiteralExpression(ApexLiteralExpression literal) {
                return new ApexLiteralExpressionTypeInferenceImpl(literal);
            }

            // Assignment expressions get their own inference class, distinct from the equality and
            // comparison operators.
            @Nullable
            @Override
            protected ApexTypeInference caseAssignmentExpression(ApexAssignmentExpression expression) {
                return new ApexAssignmentExpressionTypeInferenceImpl(expression);
            }

            // Object creation expressions map to the new-instance inference class.
            @Nullable
            @Override
            protected ApexTypeInference caseNewInstanceExpression(ApexNewInstanceExpression expression) {
                return new ApexNewInstanceExpressionTypeInferenceImpl(expression);
            }

            // This case matches the ApexPsiVariableDeclarator interface from the apex.psi package,
            // not a node type from the gen.apex.psi package as the other cases do.
            @Nullable
            @Override
            protected ApexTypeInference caseVariableDeclarator(ApexPsiVariableDeclarator variableDeclarator) {
                return new ApexVariableDeclaratorTypeInferenceImpl(variableDeclarator);
            }

            // Postfix and prefix expressions are split into two separate inference classes.
            @Override
            protected ApexTypeInference casePostfixExpression(ApexPostfixExpression expression) {
                return new ApexPostfixExpressionTypeInferenceImpl(expression);
            }

            @Override
            protected ApexTypeInference casePrefixExpression(ApexPrefixExpression expression) {
                return new ApexPrefixExpressionTypeInferenceImpl(expression);
            }

            // Logical-not nodes go to the prefix-unary-not class rather than to the general prefix
            // class above.
            @Override
            protected ApexTypeInference caseUnaryNotExpression(ApexUnaryNotExpression expression) {
                return new ApexPrefixUnaryNotExpressionTypeInferenceImpl(expression);
            }

            // Additive expressions have one inference class covering the whole node kind.
            @Override
            protected ApexTypeInference caseAdditiveExpression(ApexAdditiveExpression expression) {
                return new ApexAdditiveExpressionTypeInferenceImpl(expression);
            }

            // Every multiplicative expression node is routed to the single multiplicative-division
            // class.
            @Override
            protected ApexTypeInference caseMultiplicativeExpression(ApexMultiplicativeExpression expression) {
                return new ApexMultiplicativeDivisionExpressionTypeInferenceImpl(expression);
            }

            // Logical AND and logical OR each have their own class.
            @Override
            protected ApexTypeInference caseLogicalAndExpression(ApexLogicalAndExpression expression) {
                return new ApexLogicalAndExpressionTypeInferenceImpl(expression);
            }

            @Override
            protected ApexTypeInference caseLogicalOrExpression(ApexLogicalOrExpression expression) {
                return new ApexLogicalOrExpressionTypeInferenceImpl(expression);
            }

            // Conditional expressions are kept apart from the ternary-if case further down.
            @Override
            protected ApexTypeInference caseConditionalExpression(ApexConditionalExpression expression) {
                return new ApexConditionalExpressionTypeInferenceImpl(expression);
            }

            // Equality and exact equality are separate node kinds, each with its own class.
            @Override
            protected ApexTypeInference caseEqualityExpression(ApexEqualityExpression expression) {
                return new ApexEqualityExpressionTypeInferenceImpl(expression);
            }

            @Override
            protected ApexTypeInference caseExactEqualityExpression(ApexExactEqualityExpression expression) {
                return new ApexExactEqualityExpressionTypeInferenceImpl(expression);
            }

            // Bitwise OR, bitwise AND and XOR each map to a distinct class.
            @Override
            protected ApexTypeInference caseBitOrExpression(ApexBitOrExpression expression) {
                return new ApexBitOrExpressionTypeInferenceImpl(expression);
            }

            @Override
            protected ApexTypeInference caseBitAndExpression(ApexBitAndExpression expression) {
                return new ApexBitAndExpressionTypeInferenceImpl(expression);
            }

            @Override
            protected ApexTypeInference caseXorExpression(ApexXorExpression expression) {
                return new ApexXorExpressionTypeInferenceImpl(expression);
            }

            // Shift expressions have their own inference class.
            @Override
            protected ApexTypeInference caseShiftExpression(ApexShiftExpression expression) {
                return new ApexShiftExpressionTypeInferenceImpl(expression);
            }

            // Ternary-if nodes have their own class, distinct from the conditional case above.
            @Override
            protected ApexTypeInference caseTernaryIfExpression(ApexTernaryIfExpression expression) {
                return new ApexTernaryIfExpressionTypeInferenceImpl(expression);
            }

            // The instanceof node type and its inference class spell the name differently, but
            // they refer to the same construct.
            @Override
            protected ApexTypeInference caseInstanceOfExpression(ApexInstanceofExpression expression) {
                return new ApexInstanceOfExpressionTypeInferenceImpl(expression);
            }

            // Type casts are inferred by a dedicated class.
            @Override
            protected ApexTypeInference caseTypeCastExpression(ApexTypeCastExpression expression) {
                return new ApexTypeCastExpressionTypeInferenceImpl(expression);
            }

            // Parenthesized expressions get their own class instead of being unwrapped here.
            @Override
            protected ApexTypeInference caseParenthesizedExpression(ApexParenthesizedExpression expression) {
                return new ApexParenthesizedExpressionTypeInferenceImpl(expression);
            }

            // A return statement is matched even though it is not an expression, and the statement
            // itself is wrapped.
            @Override
            protected ApexTypeInference caseReturnStatement(ApexReturnStatement expression) {
                return new ApexReturnStatementTypeInferenceImpl(expression);
            }

            // The this and super expressions each get a separate inference class.
            @Override
            protected ApexTypeInference caseThisExpression(ApexThisExpression expression) {
                return new ApexThisExpressionTypeInferenceImpl(expression);
            }

            @Nullable
            @Override
            protected ApexTypeInference caseSuperExpression(ApexSuperExpression expression) {
                return new ApexSuperExpressionTypeInferenceImpl(expression);
            }

            // Class object access and array access nodes each map to their own class.
            @Override
            protected ApexTypeInference caseClassObjectAccessExpression(ApexClassObjectAccessExpression expression) {
                return new ApexClassObjectAccessTypeInferenceImpl(expression);
            }

            @Override
            protected ApexTypeInference caseArrayAccessExpression(ApexArrayAccessExpression expression) {
                return new ApexArrayAccessExpressionTypeInferenceImpl(expression);
            }
        }.switchElement(psiElement);

        // Only non-null switch results are wrapped, and each wrapper is paired with the original
        // psiElement.
        return result == null ? EMPTY_TYPE_INFERENCE : new ApexTypeInferenceCachedWrapper(result, psiElement);
    }
}
