/*
 * Wraps a node holding one type and dispatches Apex visitors to visitMisplacedType. The type child
 * is the only thing it exposes.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexMisplacedType;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexMisplacedTypeImpl extends ASTWrapperPsiElement implements ApexMisplacedType {

  public ApexMisplacedTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitMisplacedType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexType getType() {
    // Returns the first direct ApexType child. The node is not valid without one, so a missing
    // child triggers an error from notNullChild instead of a null return.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
  }

}
