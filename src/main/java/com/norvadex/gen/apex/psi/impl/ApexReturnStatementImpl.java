/*
 * Return statement node with an optional returned value. Apex visitors are dispatched to
 * visitReturnStatement.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexReturnStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexReturnStatementImpl extends ASTWrapperPsiElement implements ApexReturnStatement {

  public ApexReturnStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitReturnStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Checking the visitor type first lets generic PSI visitors walk this node through
    // visitElement without knowing the Apex types.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexExpression getExpression() {
    // Returns null for a bare return with no value, and otherwise the first direct ApexExpression
    // child.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }

}
