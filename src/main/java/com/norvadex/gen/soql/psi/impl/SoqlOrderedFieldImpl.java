/*
 * PSI node for one ordering entry: a field plus an optional direction and an optional
 * nulls-placement part. Soql visitors go to visitOrderedField, and each getter searches the direct
 * children afresh.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlAscOrDesc;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlNullsFirstOrLast;
import com.norvadex.gen.soql.psi.SoqlOrderedField;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlOrderedFieldImpl extends ASTWrapperPsiElement implements SoqlOrderedField {

  public SoqlOrderedFieldImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitOrderedField(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlAscOrDesc getAscOrDesc() {
    // The first direction child, or null when none was written, so callers must handle a missing
    // direction.
    return findChildByClass(SoqlAscOrDesc.class);
  }

  @Override
  @NotNull
  public SoqlField getField() {
    // The field child is required. Unlike the two neighbouring getters, this lookup fails rather
    // than returning null when the child is absent.
    return findNotNullChildByClass(SoqlField.class);
  }

  @Override
  @Nullable
  public SoqlNullsFirstOrLast getNullsFirstOrLast() {
    // Null when the entry has no nulls-placement child. Only the first matching direct child is
    // returned.
    return findChildByClass(SoqlNullsFirstOrLast.class);
  }

}
