/*
 * PSI node for a Tzminute element, shaped like the Tzhour node: it wraps an AST node, exposes one
 * integer-literal child token and dispatches visitors through the accept overloads.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlTzminute;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlTzminuteImpl extends ASTWrapperPsiElement implements SoqlTzminute {

    public SoqlTzminuteImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitTzminute(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public PsiElement getIntegerLiteral() {
        // Matches direct children by the INTEGER_LITERAL element type and takes the first; callers
        // get the bare token and must read its text to obtain the number.
        PsiElement psiElement = findNotNullChildByType(SoqlElementTypeHolder.INTEGER_LITERAL);
        return psiElement;
    }
}
