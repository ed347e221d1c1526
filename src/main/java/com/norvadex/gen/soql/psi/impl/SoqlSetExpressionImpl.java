/*
 * PSI node for a set membership test. A required field reference is paired with a list of value
 * children or a subquery child, plus an optional SoqlNotIn child and Apex expression child. Every
 * getter reads direct children only. The field reference is declared non-null, while every other
 * part may be absent.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlNotIn;
import com.norvadex.gen.soql.psi.SoqlSetExprValue;
import com.norvadex.gen.soql.psi.SoqlSetExpression;
import com.norvadex.gen.soql.psi.SoqlSubQuery;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlSetExpressionImpl extends ASTWrapperPsiElement implements SoqlSetExpression {

  public SoqlSetExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSetExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlApexExpression getApexExpression() {
    return findChildByClass(SoqlApexExpression.class);
  }

  @Override
  @NotNull
  public SoqlFieldRef getFieldRef() {
    // Declared NotNull, so callers skip the null check. A set expression without a direct
    // SoqlFieldRef child breaks that contract.
    return findNotNullChildByClass(SoqlFieldRef.class);
  }

  @Override
  @Nullable
  public SoqlNotIn getNotIn() {
    // Null when no SoqlNotIn child exists. The node keeps no separate flag, so the presence of
    // this child is the only marker this node offers.
    return findChildByClass(SoqlNotIn.class);
  }

  @Override
  @NotNull
  public List<SoqlSetExprValue> getSetExprValueList() {
    // A new list of direct SoqlSetExprValue children in source order, empty rather than null when
    // there are none.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlSetExprValue.class);
  }

  @Override
  @Nullable
  public SoqlSubQuery getSubQuery() {
    return findChildByClass(SoqlSubQuery.class);
  }
}
