/*
 * PSI node for a map creator, a plain AST wrapper rather than an expression subclass. ApexVisitor
 * gets the map-creator callback, others use the default dispatch, and its contained expressions
 * are exposed as one flat list.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexMapCreator;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexMapCreatorImpl extends ASTWrapperPsiElement implements ApexMapCreator {

  public ApexMapCreatorImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final ApexVisitor visitor) {
    visitor.visitMapCreator(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Falling back to super.accept keeps the node visible to visitors that are not ApexVisitor.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Every direct ApexExpression child is returned in source order with no grouping by position;
    // the list is empty when there are none.
    final List<ApexExpression> out = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
    return out;
  }
}
