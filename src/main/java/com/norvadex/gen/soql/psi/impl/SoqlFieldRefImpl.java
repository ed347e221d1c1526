/*
 * PSI wrapper for a field reference node in the parsed query tree. It sends language visitors to
 * their field-reference callback and exposes the one qualified-reference child that the node must
 * hold.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;

public class SoqlFieldRefImpl extends ASTWrapperPsiElement implements SoqlFieldRef {

  public SoqlFieldRefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitFieldRef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Only a language visitor gets the typed callback; any other visitor falls back to the base
    // class's generic accept, so tree walks still reach this node.
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public SoqlQualifiedRef getQualifiedRef(){
    // The not-null lookup treats the child as required, so callers use the result without a null
    // check; a tree without it breaks that contract.
    return findNotNullChildByClass(SoqlQualifiedRef.class);
  }

}
