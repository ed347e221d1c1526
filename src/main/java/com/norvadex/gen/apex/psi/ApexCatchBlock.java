/*
 * Catch clause node exposing a body block and a parameter, either of which may be null.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexCatchBlock extends PsiElement {

  @Nullable
  ApexBlock getBlock();

  @Nullable
  ApexParameter getParameter();

}
