/*
 * One entry of a block, exposing a nested block, an expression statement or a local variable
 * declaration; each getter may return null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexBlockElement extends PsiElement {

  @Nullable
  ApexBlock getBlock();

  @Nullable
  ApexExpressionStatement getExpressionStatement();

  @Nullable
  ApexLocalVariable getLocalVariable();

}
