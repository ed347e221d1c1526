/*
 * Wraps a method-call node on top of ApexPsiCallMethodExpressionImpl and adds visitor dispatch
 * plus non-null access to the called expression and its argument list.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiCallMethodExpressionImpl;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexCallMethodExpression;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexCallMethodExpressionImpl extends ApexPsiCallMethodExpressionImpl implements ApexCallMethodExpression {

  public ApexCallMethodExpressionImpl(ASTNode node) {
    super(node);
  }

  @Override
  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitCallMethodExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexArguments getArguments() {
    // Both getters promise non-null results. A missing child is passed through notNullChild rather
    // than handed to callers as null.
    ApexArguments v = notNullChild(PsiTreeUtil.getChildOfType(this, ApexArguments.class));
    return v;
  }

  @Override
  @NotNull
  public ApexExpression getExpression() {
    // Only direct children are scanned and the first ApexExpression wins, so expressions nested
    // inside deeper nodes are never returned here.
    ApexExpression v = notNullChild(PsiTreeUtil.getChildOfType(this, ApexExpression.class));
    return v;
  }
}
