/*
 * Wraps a class-creation node; its one accessor returns the argument list, and accept adds visitor
 * dispatch.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexClassCreator;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexClassCreatorImpl extends ASTWrapperPsiElement implements ApexClassCreator {

  public ApexClassCreatorImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitClassCreator(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Platform visitors that are not ApexVisitor instances still work, because they are passed to
    // the inherited accept.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexArguments getArguments() {
    // Declared non-null, so notNullChild stands between a missing ApexArguments child and the
    // caller instead of returning null.
    ApexArguments v = notNullChild(PsiTreeUtil.getChildOfType(this, ApexArguments.class));
    return v;
  }
}
