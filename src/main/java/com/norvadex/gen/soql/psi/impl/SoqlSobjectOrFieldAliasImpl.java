/*
 * PSI node for an alias on an sObject or field reference. It pairs a name-identifier child with
 * the qualified reference being aliased. It extends a shared alias base class and adds visitor
 * dispatch and the two child lookups.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.gen.soql.psi.SoqlVisitor;
import com.norvadex.soql.psi.impl.SoqlPsiSobjectOrFieldAliasImpl;

import org.jetbrains.annotations.NotNull;

public class SoqlSobjectOrFieldAliasImpl extends SoqlPsiSobjectOrFieldAliasImpl implements SoqlSobjectOrFieldAlias {

  public SoqlSobjectOrFieldAliasImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSobjectOrFieldAlias(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // Looks up the child by element type rather than PSI class. It is declared NotNull, so an
    // alias lacking that child breaks the contract.
    return findNotNullChildByType(SoqlElementTypeHolder.NAME_IDENTIFIER);
  }

  @Override
  @NotNull
  public SoqlQualifiedRef getSobjectOrFieldRef() {
    // The first direct SoqlQualifiedRef child, which is the reference the alias name is attached
    // to.
    return findNotNullChildByClass(SoqlQualifiedRef.class);
  }
}
