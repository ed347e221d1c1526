/*
 * Node for one declared name inside a field declaration, optionally followed by an initializer
 * expression. It can be created from the AST or from a stub, and it dispatches Apex visitors to
 * visitFieldDeclarator.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiFieldDeclaratorImpl;
import com.norvadex.apex.stubs.impl.ApexFieldDeclaratorStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexFieldDeclarator;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexFieldDeclaratorImpl extends ApexPsiFieldDeclaratorImpl implements ApexFieldDeclarator {

  public ApexFieldDeclaratorImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexFieldDeclaratorImpl(@NotNull ApexFieldDeclaratorStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitFieldDeclarator(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexExpression getExpression() {
    // Returns the initializer, if any: the first direct ApexExpression child. It is null for a
    // declarator with no value, such as x in Integer x;.
    return PsiTreeUtil.getChildOfType(this, ApexExpression.class);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // Looks up the NAME_IDENTIFIER token among the direct children. findNotNullChildByType fails
    // instead of returning null if the name is missing.
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
