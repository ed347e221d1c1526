/*
 * Statement node for a run-as statement. It exposes the statement's argument list and its body
 * block, and routes Apex visitors to visitSystemRunAsStatement.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexArguments;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexSystemRunAsStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexSystemRunAsStatementImpl extends ASTWrapperPsiElement implements ApexSystemRunAsStatement {

  public ApexSystemRunAsStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitSystemRunAsStatement(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexArguments getArguments() {
    // The argument list is required. notNullChild flags a tree where it is missing instead of
    // letting the @NotNull promise break unnoticed.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexArguments.class));
  }

  @Override
  @Nullable
  public ApexBlock getBlock() {
    // The block may be absent from the tree, so callers must handle a null result here.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

}
