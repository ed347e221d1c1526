/*
 * Concrete PSI node for an embedded SOQL expression. Its behaviour comes from
 * ApexPsiSoqlExpressionImpl, and this class only adds visitor dispatch to visitSoqlExpression.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.apex.psi.impl.ApexPsiSoqlExpressionImpl;
import com.norvadex.gen.apex.psi.ApexSoqlExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexSoqlExpressionImpl extends ApexPsiSoqlExpressionImpl implements ApexSoqlExpression {

  public ApexSoqlExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitSoqlExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Falling back to super keeps whatever handling ApexPsiSoqlExpressionImpl applies to visitors
    // that are not Apex-aware.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
