package com.norvadex.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

/**
 * Represents a parsed annotation.
 */
public interface ApexPsiAnnotation extends PsiElement {

  /**
   * Returns the name of the annotation type represented presumably by this annotation.
   *
   * @return The type name or {@code null} if the type name is not specified.
   */
  @Nullable String getAnnotationTypeName();
}
