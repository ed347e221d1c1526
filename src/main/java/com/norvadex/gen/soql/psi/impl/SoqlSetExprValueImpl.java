/*
 * PSI node for one entry in a set expression's value list. It can hold an Apex expression child, a
 * field value child, or, as both getters are nullable, neither.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlApexExpression;
import com.norvadex.gen.soql.psi.SoqlFieldValue;
import com.norvadex.gen.soql.psi.SoqlSetExprValue;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlSetExprValueImpl extends ASTWrapperPsiElement implements SoqlSetExprValue {

  public SoqlSetExprValueImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitSetExprValue(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    // A SoqlVisitor gets visitSetExprValue. Other visitors fall back to the base element handling.
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlApexExpression getApexExpression() {
    // Both getters return null when their child kind is absent, so a caller must test each one to
    // see which form this value takes.
    return findChildByClass(SoqlApexExpression.class);
  }

  @Override
  @Nullable
  public SoqlFieldValue getFieldValue() {
    return findChildByClass(SoqlFieldValue.class);
  }
}
