/*
 * PSI element for a condition expression that offers four nullable lookups, one each for AND, NOT,
 * OR and simple-expression children. Each getter searches the direct children on its own, so
 * callers test which ones are non-null to learn the shape of the condition. A SoqlVisitor is
 * routed to visitConditionExpression.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlAndExpression;
import com.norvadex.gen.soql.psi.SoqlConditionExpression;
import com.norvadex.gen.soql.psi.SoqlNotExpression;
import com.norvadex.gen.soql.psi.SoqlOrExpression;
import com.norvadex.gen.soql.psi.SoqlSimpleExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlConditionExpressionImpl extends ASTWrapperPsiElement implements SoqlConditionExpression {

    public SoqlConditionExpressionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitConditionExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SoqlAndExpression getAndExpression() {
        // findChildByClass returns the first matching direct child or null; a grandchild of the
        // same class is not found here.
        return findChildByClass(SoqlAndExpression.class);
    }

    @Override
    @Nullable
    public SoqlNotExpression getNotExpression() {
        return findChildByClass(SoqlNotExpression.class);
    }

    @Override
    @Nullable
    public SoqlOrExpression getOrExpression() {
        return findChildByClass(SoqlOrExpression.class);
    }

    @Override
    @Nullable
    public SoqlSimpleExpression getSimpleExpression() {
        // None of the four getters depends on the others, so the class itself does not rule out
        // any combination of nulls; checking them one by one is the only way to find the present
        // branch.
        return findChildByClass(SoqlSimpleExpression.class);
    }

}
