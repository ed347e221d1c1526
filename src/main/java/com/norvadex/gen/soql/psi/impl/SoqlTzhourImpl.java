/*
 * PSI node for a Tzhour element whose only exposed content is an integer-literal token among its
 * direct children. Visitors dispatch through the accept overloads.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlTzhour;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlTzhourImpl extends ASTWrapperPsiElement implements SoqlTzhour {

    public SoqlTzhourImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitTzhour(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public PsiElement getIntegerLiteral() {
        // Looks the child up by token type instead of by class and returns it as a plain
        // PsiElement; the non-null contract spares callers a null check.
        PsiElement psiElement = findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
        return psiElement;
    }
}
