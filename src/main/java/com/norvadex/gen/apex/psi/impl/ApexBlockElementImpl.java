/*
 * PSI node for one block element, which may be a nested block, an expression statement or a local
 * variable. Each getter looks for its own child kind and returns null when that kind is absent, so
 * callers try the getters to find which form is present.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexExpressionStatement;
import com.norvadex.gen.apex.psi.ApexLocalVariable;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexBlockElementImpl extends ASTWrapperPsiElement implements ApexBlockElement {

  public ApexBlockElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitBlockElement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlock getBlock() {
    // Returns the first direct ApexBlock child, or null. A block nested deeper inside another
    // child is not found here.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @Override
  @Nullable
  public ApexExpressionStatement getExpressionStatement() {
    // Returns null unless an ApexExpressionStatement is a direct child of this element.
    return PsiTreeUtil.getChildOfType(this, ApexExpressionStatement.class);
  }

  @Override
  @Nullable
  public ApexLocalVariable getLocalVariable() {
    // Returns the first direct ApexLocalVariable child, or null if there is none.
    return PsiTreeUtil.getChildOfType(this, ApexLocalVariable.class);
  }

}
