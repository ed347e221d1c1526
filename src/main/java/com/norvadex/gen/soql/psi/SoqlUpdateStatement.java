/*
 * PSI node that lists its update values; the list may be empty but is never null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface SoqlUpdateStatement extends PsiElement {

  @NotNull
  List<SoqlUpdateValue> getUpdateValueList();

}
