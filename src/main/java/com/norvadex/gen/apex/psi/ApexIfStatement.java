/*
 * If statement node whose parenthesized expression, block element and else statement are all
 * nullable.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexIfStatement extends PsiElement {

  @Nullable
  ApexBlockElement getBlockElement();

  @Nullable
  ApexElseStatement getElseStatement();

  @Nullable
  ApexParenthesizedExpression getParenthesizedExpression();

}
