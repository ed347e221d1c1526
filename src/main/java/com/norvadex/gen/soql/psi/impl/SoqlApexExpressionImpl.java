/*
 * PSI element for an Apex expression node with no child accessors; its only job is double
 * dispatch, routing a SoqlVisitor to visitApexExpression.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlApexExpressionImpl extends ASTWrapperPsiElement implements SoqlApexExpression {

    public SoqlApexExpressionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitApexExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Non-SoqlVisitor visitors skip the typed callback and get the inherited handling instead.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

}
