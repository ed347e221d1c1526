/*
 * Tree node for a year, whose integer literal is declared non-null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface SoqlYear extends PsiElement {

    @NotNull
    PsiElement getIntegerLiteral();

}
