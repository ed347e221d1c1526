/*
 * PSI node for a single reference name on a SoqlPsiReferenceImpl base. It dispatches Soql visitors
 * to visitReference and exposes its identifier token, found by element type.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.soql.psi.impl.SoqlPsiReferenceImpl;

import org.jetbrains.annotations.NotNull;

public class SoqlReferenceImpl extends SoqlPsiReferenceImpl implements SoqlReference {

  public SoqlReferenceImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitReference(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // The lookup is by token type rather than PSI class, and it fails instead of returning null
    // when no identifier child exists.
    return findNotNullChildByType(SoqlElementTypeHolder.NAME_IDENTIFIER);
  }

}
