/*
 * PSI node for a DML statement. It holds one required ApexDmlKeyword child and zero or more
 * ApexDmlObject children, each wrapping an expression. Both are found among the direct children on
 * each call, and visitors are routed to visitDmlStatement.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexDmlKeyword;
import com.norvadex.gen.apex.psi.ApexDmlObject;
import com.norvadex.gen.apex.psi.ApexDmlStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexDmlStatementImpl extends ASTWrapperPsiElement implements ApexDmlStatement {

  public ApexDmlStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitDmlStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexDmlKeyword getDmlKeyword() {
    // The keyword is required; if none exists, notNullChild reports it rather than returning null
    // quietly.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexDmlKeyword.class));
  }

  @Override
  @NotNull
  public List<ApexDmlObject> getDmlObjectList() {
    // Returns an empty list, not null, when no DML object child is present.
    return PsiTreeUtil.getChildrenOfTypeAsList(this, ApexDmlObject.class);
  }

}
