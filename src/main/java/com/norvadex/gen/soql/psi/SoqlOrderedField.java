/*
 * One ORDER BY entry: a required field plus an optional sort direction and an optional
 * nulls-placement part.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlOrderedField extends PsiElement {

  @Nullable
  SoqlAscOrDesc getAscOrDesc();

  @NotNull
  SoqlField getField();

  @Nullable
  SoqlNullsFirstOrLast getNullsFirstOrLast();

}
