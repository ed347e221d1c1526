/*
 * PSI node for a USING SCOPE clause that exposes the optional name-identifier token among its
 * direct children. Visitors dispatch through the accept overloads.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlUsingScopeClause;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlUsingScopeClauseImpl extends ASTWrapperPsiElement implements SoqlUsingScopeClause {

    public SoqlUsingScopeClauseImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitUsingScopeClause(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @Nullable
    public PsiElement getNameIdentifier() {
        // Matches by token type and takes the first NAME_IDENTIFIER child; returns null when the
        // clause has none, as can happen with incomplete text in the editor.
        return findChildByType(SoqlElementTypeHolder.NAME_IDENTIFIER);
    }
}
