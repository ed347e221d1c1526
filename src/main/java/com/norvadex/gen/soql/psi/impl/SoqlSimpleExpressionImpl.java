/*
 * PSI node for a simple condition that can hold a nested condition expression, a field expression
 * or a set expression. All three getters are nullable and look only at direct children, so callers
 * test each in turn to learn which kind is present.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlConditionExpression;
import com.norvadex.gen.soql.psi.SoqlFieldExpression;
import com.norvadex.gen.soql.psi.SoqlSetExpression;
import com.norvadex.gen.soql.psi.SoqlSimpleExpression;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlSimpleExpressionImpl extends ASTWrapperPsiElement implements SoqlSimpleExpression {

  public SoqlSimpleExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSimpleExpression(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlConditionExpression getConditionExpression() {
    // findChildByClass returns the first matching direct child, so if several condition children
    // existed, only the first would be visible here.
    return findChildByClass(SoqlConditionExpression.class);
  }

  @Override
  @Nullable
  public SoqlFieldExpression getFieldExpression() {
    return findChildByClass(SoqlFieldExpression.class);
  }

  @Override
  @Nullable
  public SoqlSetExpression getSetExpression() {
    return findChildByClass(SoqlSetExpression.class);
  }
}
