/*
 * PSI wrapper for a GROUP BY clause. It dispatches visitors, lists the grouped fields and gives
 * the optional HAVING clause. The tree nests that HAVING clause inside this node rather than
 * beside it, so conditions on groups are reached by going through here.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlField;
import com.norvadex.gen.soql.psi.SoqlGroupByStatement;
import com.norvadex.gen.soql.psi.SoqlHavingStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlGroupByStatementImpl extends ASTWrapperPsiElement implements SoqlGroupByStatement {

  public SoqlGroupByStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitGroupByStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<SoqlField> getFieldList(){
    // Direct children only, in source order, one entry per grouped field child; empty rather than
    // null when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlField.class);
  }

  @Override
  @Nullable
  public SoqlHavingStatement getHavingStatement(){
    // Null when no HAVING clause is present; otherwise the first direct child of that class.
    return findChildByClass(SoqlHavingStatement.class);
  }

}
