/*
 * PSI node for an offset clause, wrapping one parser AST node. Soql visitors are sent to their
 * visitOffsetStatement hook. The row-count child is looked up in the tree again on every call
 * rather than cached.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlNumberOfRowsToSkip;
import com.norvadex.gen.soql.psi.SoqlOffsetStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlOffsetStatementImpl extends ASTWrapperPsiElement implements SoqlOffsetStatement {

  public SoqlOffsetStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitOffsetStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Visitors that are not Soql visitors use the inherited generic dispatch, so ordinary tree
    // walkers still reach this node.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlNumberOfRowsToSkip getNumberOfRowsToSkip() {
    // Returns the first direct child of the row-count type, or null when the clause has none.
    return findChildByClass(SoqlNumberOfRowsToSkip.class);
  }

}
