/*
 * PSI node for an if statement, built from a parenthesized condition, a body element and an
 * optional else part. Apex visitors get visitIfStatement. Each getter returns the first direct
 * child of its type or null, so callers must handle absent parts.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexElseStatement;
import com.norvadex.gen.apex.psi.ApexIfStatement;
import com.norvadex.gen.apex.psi.ApexParenthesizedExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexIfStatementImpl extends ASTWrapperPsiElement implements ApexIfStatement {

  public ApexIfStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitIfStatement(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Apex visitors are routed to visitIfStatement; other visitors fall back to the base class's
    // accept.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @Nullable
  public ApexBlockElement getBlockElement() {
    // Only direct children are searched, so this returns the if statement's own ApexBlockElement
    // child and never anything nested inside the else part.
    return PsiTreeUtil.getChildOfType(this, ApexBlockElement.class);
  }

  @Nullable
  public ApexElseStatement getElseStatement() {
    // Null for an if statement without an else.
    return PsiTreeUtil.getChildOfType(this, ApexElseStatement.class);
  }

  @Nullable
  public ApexParenthesizedExpression getParenthesizedExpression() {
    // The condition element, or null if the node has no ApexParenthesizedExpression child.
    return PsiTreeUtil.getChildOfType(this, ApexParenthesizedExpression.class);
  }

  private static void reportNull(int code) {
    // Always the same IllegalArgumentException for a null 'visitor' in ApexIfStatementImpl.accept,
    // whatever the code.
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "visitor", "com/norvadex/gen/apex/psi/impl/ApexIfStatementImpl", "accept" });
    throw new IllegalArgumentException(message);
  }
}
