/*
 * PSI node for an argument list. It exposes the arguments as its direct expression children and
 * routes visitors to visitArguments.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexArgumentsImpl extends ASTWrapperPsiElement implements ApexArguments {

  public ApexArgumentsImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitArguments(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Returns one entry per direct expression child, in source order. A call with no arguments
    // gives an empty list, not null. Arguments of a nested call stay inside that call's own node.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
  }

}
