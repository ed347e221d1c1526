/*
 * Do-while loop node whose block element and parenthesized expression are both nullable.
 */
package com.norvadex.gen.apex.psi;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ApexDoWhileStatement extends PsiElement {

  @Nullable
  ApexBlockElement getBlockElement();

  @Nullable
  ApexParenthesizedExpression getParenthesizedExpression();

}
