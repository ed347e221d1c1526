/*
 * PSI contract for a SOQL OFFSET clause whose row count may be absent.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlOffsetStatement extends PsiElement {

  @Nullable
  SoqlNumberOfRowsToSkip getNumberOfRowsToSkip();

}
