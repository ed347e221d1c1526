/*
 * Gives a PSI view of an annotation that builds on ApexPsiAnnotation and exposes its attribute
 * children and name token.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiAnnotation;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ApexAnnotation extends ApexPsiAnnotation {

  @NotNull
  List<ApexAttribute> getAttributeList();

  /**
   * May return null, so callers must handle an annotation that has no name token.
   */
  @Nullable
  PsiElement getNameIdentifier();

}
