/*
 * PSI element for a data category expression that wraps at most one reachable
 * SoqlDataCategoryConditionExpression child through its getter, and sends a SoqlVisitor to
 * visitDataCategoryExpression.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlDataCategoryConditionExpression;
import com.norvadex.gen.soql.psi.SoqlDataCategoryExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlDataCategoryExpressionImpl extends ASTWrapperPsiElement implements SoqlDataCategoryExpression {

    public SoqlDataCategoryExpressionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitDataCategoryExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-SoqlVisitor visitors get the inherited ASTWrapperPsiElement behavior instead of the
        // typed callback.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SoqlDataCategoryConditionExpression getDataCategoryConditionExpression() {
        // Returns the first direct condition-expression child or null; with several such children,
        // only the first is reachable through this getter.
        return findChildByClass(SoqlDataCategoryConditionExpression.class);
    }

}
