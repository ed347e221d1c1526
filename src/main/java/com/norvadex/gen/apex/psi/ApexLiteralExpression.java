/*
 * Literal expression node with one nullable getter per literal kind. Boolean, null and string
 * literals come back as typed nodes, and decimal, integer and long literals come back as plain
 * PsiElements.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexLiteralExpression extends ApexExpression {

  @Nullable
  ApexBooleanLiteral getBooleanLiteral();

  @Nullable
  ApexNullLiteral getNullLiteral();

  @Nullable
  ApexStringLiteral getStringLiteral();

  @Nullable
  PsiElement getDecimalLiteral();

  @Nullable
  PsiElement getIntegerLiteral();

  @Nullable
  PsiElement getLongLiteral();

}
