/*
 * PSI node for the ELSE branch of a TYPEOF clause, exposing the field references listed in that
 * branch.
 */
package com.norvadex.gen.soql.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.soql.psi.SoqlFieldRef;
import com.norvadex.gen.soql.psi.SoqlTypeOfElseStatement;
import com.norvadex.gen.soql.psi.SoqlVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SoqlTypeOfElseStatementImpl extends ASTWrapperPsiElement implements SoqlTypeOfElseStatement {

  public SoqlTypeOfElseStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull SoqlVisitor visitor) {
    visitor.visitTypeOfElseStatement(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof SoqlVisitor) accept((SoqlVisitor) visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<SoqlFieldRef> getElseField() {
    // Despite the singular name, this returns every direct SoqlFieldRef child in source order. It
    // builds a new list on each call, empty rather than null when the branch lists no fields.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, SoqlFieldRef.class);
  }
}
