/*
 * PSI element for an AND expression that exposes its direct SoqlSimpleExpression children in
 * source order and sends a SoqlVisitor to visitAndExpression.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlAndExpression;
import com.norvadex.gen.soql.psi.SoqlSimpleExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlAndExpressionImpl extends ASTWrapperPsiElement implements SoqlAndExpression {

    public SoqlAndExpressionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitAndExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SoqlSimpleExpression> getSimpleExpressionList() {
        // Only direct children are collected, not deeper descendants, and the result is an empty
        // list rather than null when none exist; a node with two simple-expression children gives
        // a two-element list in tree order.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlSimpleExpression.class);
    }

}
