/*
 * PSI element for a data category condition expression that exposes its direct
 * SoqlDateCategoryChildsExpression children as a list and routes a SoqlVisitor to
 * visitDataCategoryConditionExpression.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlDataCategoryConditionExpression;
import com.norvadex.gen.soql.psi.SoqlDateCategoryChildsExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlDataCategoryConditionExpressionImpl extends ASTWrapperPsiElement implements SoqlDataCategoryConditionExpression {

    public SoqlDataCategoryConditionExpressionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitDataCategoryConditionExpression(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Passing a SoqlVisitor through the generic accept still reaches the typed callback, so
        // tree walkers that call accept(PsiElementVisitor) need no cast.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public List<SoqlDateCategoryChildsExpression> getDateCategoryChildsExpressionList() {
        // Only immediate children of that class are returned, in tree order; the result is an
        // empty list, never null, when none are present, so iterating it needs no guard.
        return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlDateCategoryChildsExpression.class);
    }

}
