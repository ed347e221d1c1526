/*
 * PSI node for an after-event in a trigger header. It carries no accessors and only dispatches
 * visitors to visitTriggerAfterEvent.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexTriggerAfterEvent;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexTriggerAfterEventImpl extends ASTWrapperPsiElement implements ApexTriggerAfterEvent {

  public ApexTriggerAfterEventImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitTriggerAfterEvent(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Apex visitors get the specific callback; all other visitors are passed to the base element's
    // accept.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
