/*
 * Extends-clause node that can be built from an AST node or from a stub, matching the two ways its
 * base class is created. Apex visitors get visitExtendsClause, and any other visitor falls back to
 * the generic PSI walk through visitElement.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.clauses.ApexExtendsClauseBase;
import com.norvadex.apex.stubs.impl.clauses.ApexExtendsClauseStub;
import com.norvadex.gen.apex.psi.ApexExtendsClause;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexExtendsClauseImpl extends ApexExtendsClauseBase implements ApexExtendsClause {

  public ApexExtendsClauseImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexExtendsClauseImpl(@NotNull ApexExtendsClauseStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitExtendsClause(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexQualifiedTypeRef> getQualifiedTypeRefList() {
    // Returns every direct ApexQualifiedTypeRef child in source order. The list is empty, never
    // null, when the clause names no type. The lookup walks PSI children rather than the stub, so
    // on a stub-backed clause it needs the parsed tree.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexQualifiedTypeRef.class);
  }

}
