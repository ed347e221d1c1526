/*
 * PSI node for a parent alias expression. It can hold a qualified reference, a using-scope clause
 * and an alias, and any of them may be absent. Soql visitors are dispatched to
 * visitParentAliasExpression, and each part is found by scanning the direct children on every
 * call.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.soql.psi.SoqlParentAliasExpression;
import com.norvadex.gen.soql.psi.SoqlQualifiedRef;
import com.norvadex.gen.soql.psi.SoqlSobjectOrFieldAlias;
import com.norvadex.gen.soql.psi.SoqlUsingScopeClause;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlParentAliasExpressionImpl extends ASTWrapperPsiElement implements SoqlParentAliasExpression {

  public SoqlParentAliasExpressionImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitParentAliasExpression(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public SoqlQualifiedRef getQualifiedRef() {
    // Null when no qualified-reference child exists. If several exist, only the first is returned.
    return findChildByClass(SoqlQualifiedRef.class);
  }

  @Override
  @Nullable
  public SoqlUsingScopeClause getUsingScopeClause() {
    // Returns the using-scope child if present, otherwise null, so callers need a null check.
    return findChildByClass(SoqlUsingScopeClause.class);
  }

  @Override
  @Nullable
  public SoqlSobjectOrFieldAlias getAlias() {
    // The alias may be missing, in which case null is returned. Its type is the shared
    // sobject-or-field alias node.
    return findChildByClass(SoqlSobjectOrFieldAlias.class);
  }

}
