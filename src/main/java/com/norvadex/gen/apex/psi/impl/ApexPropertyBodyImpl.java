/*
 * Property-body node that groups ApexGetOrSetStatement children. The property declaration reaches
 * it as a required child.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexGetOrSetStatement;
import com.norvadex.gen.apex.psi.ApexPropertyBody;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexPropertyBodyImpl extends ASTWrapperPsiElement implements ApexPropertyBody {

  public ApexPropertyBodyImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitPropertyBody(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexGetOrSetStatement> getGetOrSetStatementList() {
    // Returns the statements in source order. The list is empty rather than null when the body
    // declares none, and this getter places no limit on how many it returns.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexGetOrSetStatement.class);
  }

}
