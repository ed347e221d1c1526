/*
 * PSI element for an alternative not-equal operator node; it has no child accessors and exists so
 * visitors can tell it apart through visitAlternativeNotEqOp.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlAlternativeNotEqOp;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlAlternativeNotEqOpImpl extends ASTWrapperPsiElement implements SoqlAlternativeNotEqOp {

    public SoqlAlternativeNotEqOpImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitAlternativeNotEqOp(this);
    }

    @Override
    public void accept(@NotNull PsiElementVisitor visitor) {
        // The instanceof check sends SoqlVisitor instances to the typed overload; every other
        // visitor gets the ASTWrapperPsiElement behavior.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }

}
