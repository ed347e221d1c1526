/*
 * Class initializer node with a required block and a static keyword element that may be absent.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiClassInitializer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexClassInitializer extends ApexPsiClassInitializer {

  @NotNull
  ApexBlock getBlock();

  /**
   * Returns null when no static keyword is present.
   */
  @Nullable
  PsiElement getStatic();

}
