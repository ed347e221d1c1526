/*
 * PSI node for a WHERE clause that exposes its condition expression as the first matching direct
 * child. Visitors dispatch through the accept overloads.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlConditionExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.gen.soql.psi.SoqlWhereStatement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlWhereStatementImpl extends ASTWrapperPsiElement implements SoqlWhereStatement {

    public SoqlWhereStatementImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitWhereStatement(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public SoqlConditionExpression getConditionExpression() {
        // Nullable because the clause may hold no condition node, for example when the keyword has
        // been typed but no condition yet; only direct children are searched, so nested conditions
        // are reached through the returned expression.
        return findChildByClass(SoqlConditionExpression.class);
    }
}
