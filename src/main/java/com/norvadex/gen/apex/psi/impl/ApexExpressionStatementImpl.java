/*
 * PSI node for an expression used as a statement. It wraps one AST node, sends Apex visitors to
 * visitExpressionStatement, and exposes the single expression child it holds.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexExpressionStatementImpl extends ASTWrapperPsiElement implements ApexExpressionStatement {

  public ApexExpressionStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitExpressionStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexExpression getExpression() {
    // Takes the first direct ApexExpression child. The statement must have one: when the tree
    // lacks it, notNullChild raises an error instead of returning null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexExpression.class));
  }

}
