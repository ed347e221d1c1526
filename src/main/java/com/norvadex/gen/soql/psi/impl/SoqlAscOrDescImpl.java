/*
 * PSI element for an ascending-or-descending node that carries no child accessors and only
 * dispatches a SoqlVisitor to visitAscOrDesc.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlAscOrDesc;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlAscOrDescImpl extends ASTWrapperPsiElement implements SoqlAscOrDesc {

    public SoqlAscOrDescImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitAscOrDesc(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // Any visitor that is not a SoqlVisitor goes to the base class instead of the typed
        // callback.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

}
