/*
 * LIMIT clause node whose row-count getter may return null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlLimitStatement extends PsiElement {

  @Nullable
  SoqlNumberOfRows getNumberOfRows();

}
