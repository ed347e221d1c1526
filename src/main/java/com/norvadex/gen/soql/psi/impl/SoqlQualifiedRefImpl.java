/*
 * PSI node for a qualified reference, layered on a SoqlPsiQualifiedRefImpl base. It dispatches
 * Soql visitors to visitQualifiedRef and lists its reference parts from its direct children.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlReference;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.soql.psi.impl.SoqlPsiQualifiedRefImpl;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlQualifiedRefImpl extends SoqlPsiQualifiedRefImpl implements SoqlQualifiedRef {

  public SoqlQualifiedRefImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitQualifiedRef(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not Soql visitors fall through to the superclass accept.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<SoqlReference> getReferenceList() {
    // Lists reference children in source order, so the first element is the leftmost part. Returns
    // an empty list when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlReference.class);
  }

}
