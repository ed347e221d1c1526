/*
 * PSI element for a comparison operator node that may contain an alternative not-equal operator
 * child, and that sends a SoqlVisitor to visitComparisonOperator.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlAlternativeNotEqOp;
import com.norvadex.gen.soql.psi.SoqlComparisonOperator;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlComparisonOperatorImpl extends ASTWrapperPsiElement implements SoqlComparisonOperator {

    public SoqlComparisonOperatorImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitComparisonOperator(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SoqlAlternativeNotEqOp getAlternativeNotEqOp() {
        // Yields the first direct SoqlAlternativeNotEqOp child, or null when the operator node has
        // no such child, so callers must check for null before using it.
        return findChildByClass(SoqlAlternativeNotEqOp.class);
    }

}
