/*
 * One WHEN-THEN branch of a TYPEOF statement: an optional object type reference and a non-null
 * list of field references.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlTypeOfWhenThenStatement extends PsiElement {

  @NotNull
  List<SoqlFieldRef> getWhenField();

  @Nullable
  SoqlQualifiedRef getWhenObjectType();

}
