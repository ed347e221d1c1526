/*
 * Wraps a bracketed node that may hold one expression, and lets visitors and callers reach that
 * expression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBrackets;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBracketsImpl extends ASTWrapperPsiElement implements ApexBrackets {

  public ApexBracketsImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBrackets(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexExpression getExpression() {
    // Returns the first direct child that implements ApexExpression, or null when there is none.
    // Expressions nested deeper are not searched, so only the immediate contents of the brackets
    // count.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }
}
