/*
 * Concrete PSI node for a type usage, built on ApexPsiTypeImpl. It exposes an optional qualified
 * type reference and an optional pair of empty brackets, and dispatches visitors to visitType.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiTypeImpl;
import com.norvadex.gen.apex.psi.ApexEmptyPairOfBrackets;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTypeImpl extends ApexPsiTypeImpl implements ApexType {

  public ApexTypeImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitType(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexEmptyPairOfBrackets getEmptyPairOfBrackets() {
    // Non-null only when an ApexEmptyPairOfBrackets child sits directly under this node.
    return PsiTreeUtil.getChildOfType(this, ApexEmptyPairOfBrackets.class);
  }

  @Override
  @Nullable
  public ApexQualifiedTypeRef getQualifiedTypeRef() {
    // May be null when the type has no qualified reference child, so callers must check the result
    // before use.
    return PsiTreeUtil.getChildOfType(this, ApexQualifiedTypeRef.class);
  }

}
