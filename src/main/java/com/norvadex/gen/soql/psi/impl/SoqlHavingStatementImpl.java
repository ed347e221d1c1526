/*
 * PSI wrapper for a HAVING clause that dispatches visitors and lists the condition expressions it
 * directly contains.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlConditionExpression;
import com.norvadex.gen.soql.psi.SoqlHavingStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlHavingStatementImpl extends ASTWrapperPsiElement implements SoqlHavingStatement {

  public SoqlHavingStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitHavingStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Checked with instanceof so a generic visitor still walks into this node through the base
    // class.
    if (visitor instanceof SoqlVisitor) {
      accept((SoqlVisitor) visitor);
    } else {
      super.accept(visitor);
    }
  }

  @Override
  @NotNull
  public List<SoqlConditionExpression> getConditionExpressionList(){
    // Returns direct condition children only, in source order; conditions nested inside them are
    // reached through those elements, and the list is empty rather than null when there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlConditionExpression.class);
  }

}
