/*
 * PSI contract for an ORDER BY clause that lists its ordered fields as a non-null list.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlOrderByStatement extends PsiElement {

  @NotNull
  List<SoqlOrderedField> getOrderedFieldList();

}
