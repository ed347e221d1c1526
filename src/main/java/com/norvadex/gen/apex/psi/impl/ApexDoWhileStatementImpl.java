/*
 * PSI node for a do-while statement. It exposes its body as a block element and its condition as a
 * parenthesized expression. Both are looked up among direct children and both may be null.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexDoWhileStatement;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexDoWhileStatementImpl extends ASTWrapperPsiElement implements ApexDoWhileStatement {

  public ApexDoWhileStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitDoWhileStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlockElement getBlockElement() {
    // Returns the first direct ApexBlockElement child, or null when the body is missing.
    return PsiTreeUtil.getChildOfType(this, ApexBlockElement.class);
  }

  @Override
  @Nullable
  public ApexParenthesizedExpression getParenthesizedExpression() {
    // Returns null when no parenthesized condition is a direct child. The condition is looked up
    // separately from the body, so either one can be missing alone.
    return PsiTreeUtil.getChildOfType(this, ApexParenthesizedExpression.class);
  }

}
