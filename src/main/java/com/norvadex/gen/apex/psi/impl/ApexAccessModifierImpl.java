/*
 * PSI node for an access modifier. It has no child accessors and only routes visitors to
 * visitAccessModifier.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexAccessModifierImpl extends ASTWrapperPsiElement implements ApexAccessModifier {

  public ApexAccessModifierImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitAccessModifier(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Double dispatch: an ApexVisitor gets the typed callback, and any other visitor falls back to
    // the superclass, which treats this as a plain element.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
