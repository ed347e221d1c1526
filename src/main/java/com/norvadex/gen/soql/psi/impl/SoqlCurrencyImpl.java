/*
 * PSI element for a currency node that pairs a number child with a NAME_IDENTIFIER token. Unlike
 * the nullable getters in its neighbors, both accessors use not-null lookups and assume the parsed
 * tree holds those children. A SoqlVisitor is dispatched to visitCurrency.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlCurrency;
import com.norvadex.gen.soql.psi.SoqlNumber;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlCurrencyImpl extends ASTWrapperPsiElement implements SoqlCurrency {

    public SoqlCurrencyImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitCurrency(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

    @Override
    @NotNull
    public SoqlNumber getNumber() {
        // The not-null variant gives no null check to callers, so a malformed currency node
        // without a number breaks the @NotNull contract here.
        return findNotNullChildByClass(SoqlNumber.class);
    }

    @Override
    @NotNull
    public PsiElement getNameIdentifier() {
        // Searches by element type rather than PSI class, returning the first direct child whose
        // node type is NAME_IDENTIFIER, which may be a leaf token.
        return findNotNullChildByType(SoqlElementTypeHolder.NAME_IDENTIFIER);
    }

}
