/*
 * Visitor for Lightning PSI; visitExpression falls back to visitPsiElement and then visitElement,
 * so overriding either one catches expressions.
 */
package com.norvadex.gen.lightning.psi;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;

import org.jetbrains.annotations.NotNull;

public class LightningVisitor extends PsiElementVisitor {
    public void visitExpression(@NotNull LightningExpression o) {
        visitPsiElement(o);
    }

    public void visitPsiElement(@NotNull PsiElement o) {
        visitElement(o);
    }
}
