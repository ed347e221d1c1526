/*
 * One declared local name, with a name identifier declared non-null and an expression child that
 * may be null when there is none.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiVariableDeclarator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexLocalVariableDeclarator extends ApexPsiVariableDeclarator {

  @Nullable
  ApexExpression getExpression();

  @NotNull
  PsiElement getNameIdentifier();

}
