/*
 * PSI node for the part of a trigger header that names the SObject. It holds the on keyword and a
 * type reference, and both are treated as required. Apex visitors are routed to
 * visitTriggerSObject.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexTriggerSObject;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexTriggerSObjectImpl extends ASTWrapperPsiElement implements ApexTriggerSObject {

  public ApexTriggerSObjectImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitTriggerSObject(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexTypeReference getTypeReference() {
    // notNullChild reports a missing type reference rather than passing null to callers who rely
    // on the @NotNull contract.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexTypeReference.class));
  }

  @Override
  @NotNull
  public PsiElement getOn() {
    // The keyword is looked up by its element type ON, not by a PSI class, because it is a bare
    // token.
    return findNotNullChildByType(ApexElementTypeHolder.ON);
  }

}
