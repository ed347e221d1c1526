/*
 * Row count for a SOQL clause. It exposes an Apex expression and an integer literal token, either
 * of which may be null.
 */
package com.norvadex.gen.soql.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface SoqlNumberOfRows extends PsiElement {

  @Nullable
  SoqlApexExpression getApexExpression();

  @Nullable
  PsiElement getIntegerLiteral();

}
