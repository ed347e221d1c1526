/*
 * PSI node for one update value in an UPDATE clause; it has no child accessors, so its only
 * behaviour is visitor dispatch.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlUpdateValue;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlUpdateValueImpl extends ASTWrapperPsiElement implements SoqlUpdateValue {

    public SoqlUpdateValueImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull SoqlVisitor visitor) {
        visitor.visitUpdateValue(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // Visitors that are not SOQL visitors go to the inherited accept, which treats this node
        // as a generic element.
        if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
        else super.accept(visitor);
    }
}
