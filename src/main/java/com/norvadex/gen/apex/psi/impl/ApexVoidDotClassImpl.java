/*
 * PSI node for a void.class construct. It has no child accessors and only routes visitors to
 * visitVoidDotClass.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexVisitor;
import com.norvadex.gen.apex.psi.ApexVoidDotClass;

import org.jetbrains.annotations.NotNull;

public class ApexVoidDotClassImpl extends ASTWrapperPsiElement implements ApexVoidDotClass {

  public ApexVoidDotClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitVoidDotClass(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Other kinds of visitor are handed to the base element, so generic traversal still includes
    // this node.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
