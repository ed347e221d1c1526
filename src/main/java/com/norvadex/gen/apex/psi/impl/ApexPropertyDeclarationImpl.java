/*
 * Property declaration node, buildable from the AST or from a stub. All four of its parts are
 * required: modifier list, type, name identifier and body. Only the modifier list is reached
 * through the stub tree; the type, body and name lookups walk AST children and so need the parsed
 * file.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiPropertyDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexPropertyDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexPropertyBody;
import com.norvadex.gen.apex.psi.ApexPropertyDeclaration;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexPropertyDeclarationImpl extends ApexPsiPropertyDeclarationImpl implements ApexPropertyDeclaration {

  public ApexPropertyDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexPropertyDeclarationImpl(@NotNull ApexPropertyDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitPropertyDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    // getStubChildOfType reads the stub when one is present. A property with no modifier list
    // child makes notNullChild throw rather than return null.
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
  }

  @Override
  @NotNull
  public ApexPropertyBody getPropertyBody() {
    // The body child is required, so a property without one fails here instead of yielding null.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexPropertyBody.class));
  }

  @Override
  @NotNull
  public ApexType getType() {
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // Like the field declarator, the name comes from the NAME_IDENTIFIER token among the direct
    // children. A missing token fails rather than returning null.
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
