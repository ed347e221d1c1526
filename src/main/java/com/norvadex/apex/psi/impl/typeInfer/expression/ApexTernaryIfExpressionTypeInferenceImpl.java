/*
 * Infers a ternary expression's type from its two branch types and validates its condition and
 * branches. Branch types are read through the BinaryOperandProvider methods, where the second
 * expression is the left branch and the third is the right. A literal whose text equals the NULL
 * type's name, or a branch that is absent, is reported as the NULL type without further inference.
 */
package com.norvadex.apex.psi.impl.typeInfer.expression;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.impl.typeInfer.ApexTypeInferenceBase;
import com.norvadex.apex.psi.impl.typeInfer.BinaryOperandProvider;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexTernaryIfExpression;
import com.norvadex.salesforce.meta.apex.MetaApexClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;
import com.norvadex.sf.lang.typeInfer.SFTypeInferValidationEx;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Infers the common type of the two branches of a ternary expression.
 */
public class ApexTernaryIfExpressionTypeInferenceImpl extends ApexTypeInferenceBase<ApexTernaryIfExpression> implements BinaryOperandProvider {

    /**
     * Returned by both branch getters for a null literal or a missing branch, so validate can spot
     * those cases by identity.
     */
    private final MetaApexClass myNull = getPrimitivesManager().NULL();

    public ApexTernaryIfExpressionTypeInferenceImpl(ApexTernaryIfExpression element) {
        super(element);
    }

    @Override
    public @Nullable MetaApexType getInferredType() {
        MetaApexType leftExpr = getLeftExpression();
        MetaApexType rightExpr = getRightExpression();
        // The left branch is tried first, so when each type is assignable from the other the left
        // one wins. If neither direction holds, the type is unknown (null).
        if (leftExpr != null && leftExpr.isAssignableFrom(rightExpr)) return leftExpr;
        if (rightExpr != null && rightExpr.isAssignableFrom(leftExpr)) return rightExpr;
        return null;
    }

    @Override
    public void validate() throws SFTypeInferValidationEx {
        List<ApexExpression> expressions = getExpressionList();
        ApexExpression booleanTernaryIfExpr = expressions.get(0);
        if (booleanTernaryIfExpr == null) return;
        MetaApexType booleanPart = getInferredTypeOf(booleanTernaryIfExpr);
        // Compares by identity with the BOOLEAN type. An uninferable condition is null, also
        // fails, and prints null in the message.
        if (booleanPart != getPrimitivesManager().BOOLEAN()) {
            throw new SFTypeInferValidationEx("First argument of ternary must be Boolean: " + (booleanPart != null ? booleanPart.getName() : null),
                    booleanTernaryIfExpr);
        }
        MetaApexType rightExpr = getRightExpression();
        MetaApexType leftExpr = getLeftExpression();
        // A null literal or an absent branch skips the compatibility check.
        if (leftExpr == myNull || rightExpr == myNull) return;
        if (leftExpr == null || rightExpr == null) return;
        // This is an error only when neither type is assignable from the other, so a subtype on
        // either side passes.
        if (!leftExpr.isAssignableFrom(rightExpr) && !rightExpr.isAssignableFrom(leftExpr)) {
            throw new SFTypeInferValidationEx("Incompatible types in ternary operator: " +
                    leftExpr.getName() + ", " + rightExpr.getName());
        }
    }

    @Override
    public @Nullable MetaApexType getLeftExpression() {
        List<ApexExpression> exprList = getExpressionList();
        if (exprList.size() >= 2) {
            PsiElement leftExpr = exprList.get(1);
            if (leftExpr.getText().equals(myNull.getName())) return myNull;
            return getInferredTypeOf(leftExpr);
        } else {
            return myNull;
        }
    }

    @Override
    public @Nullable MetaApexType getRightExpression() {
        List<ApexExpression> exprList = getExpressionList();
        // The right branch exists only when exactly three expressions were parsed.
        if (exprList.size() == 3) {
            PsiElement rightExpr = exprList.get(2);
            if (rightExpr.getText().equals(myNull.getName())) return myNull;
            return getInferredTypeOf(rightExpr);
        } else {
            return myNull;
        }
    }

    @NotNull
    private List<ApexExpression> getExpressionList() {
        return getElement().getExpressionList();
    }

}
