/*
 * PSI element for a parsed Lightning expression, created by the element factory for EXPRESSION
 * nodes. accept sends Lightning visitors to visitExpression and passes any other visitor to the
 * default element visit.
 */
package com.norvadex.gen.lightning.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.lightning.psi.LightningExpression;
import com.norvadex.gen.lightning.psi.LightningVisitor;

import org.jetbrains.annotations.NotNull;

public class LightningExpressionImpl extends ASTWrapperPsiElement implements LightningExpression {
    public LightningExpressionImpl(ASTNode node) {
        super(node);
    }

    public void accept(@NotNull LightningVisitor visitor) {
        visitor.visitExpression(this);
    }

    public void accept(@NotNull PsiElementVisitor visitor) {
        // The runtime type check picks which accept overload handles the visitor.
        if (visitor instanceof LightningVisitor) {
            accept((LightningVisitor) visitor);
        } else {
            super.accept(visitor);
        }
    }
}
