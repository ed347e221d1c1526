/*
 * GROUP BY clause node that returns grouped fields as a never-null list, with an optional HAVING
 * clause that may be null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlGroupByStatement extends PsiElement {

  @NotNull
  List<SoqlField> getFieldList();

  @Nullable
  SoqlHavingStatement getHavingStatement();

}
