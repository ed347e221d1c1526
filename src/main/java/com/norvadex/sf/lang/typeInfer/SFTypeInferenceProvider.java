/*
 * Supplies the type inference for a PSI element; a null element is accepted, yet a non-null
 * inference is still declared.
 */
package com.norvadex.sf.lang.typeInfer;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFTypeInferenceProvider<T extends SFTypeInference> {
  /**
   * @return the type inference for element
   */
  @NotNull
  T getTypeInference(@Nullable PsiElement element);
}
