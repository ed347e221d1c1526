/*
 * TYPEOF statement node made of an optional field, a non-null list of WHEN-THEN branches and an
 * optional ELSE branch; select statements list these nodes.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlTypeOfStatement extends PsiElement {

  @Nullable
  SoqlTypeOfElseStatement getTypeOfElseStatement();

  @Nullable
  SoqlTypeOfField getTypeOfField();

  @NotNull
  List<SoqlTypeOfWhenThenStatement> getTypeOfWhenThenStatementList();

}
