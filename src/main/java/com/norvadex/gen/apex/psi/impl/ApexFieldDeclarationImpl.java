/*
 * Stub-capable field-declaration node whose modifiers and declared type are read as required
 * children. The modifier list is looked up through the stub tree when one is present, while the
 * type is found among AST children. Asking for the type of a stub-backed field therefore loads its
 * tree.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiFieldDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexFieldDeclarationStub;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexFieldDeclarationImpl extends ApexPsiFieldDeclarationImpl implements ApexFieldDeclaration {

  public ApexFieldDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexFieldDeclarationImpl(@NotNull ApexFieldDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitFieldDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    // The modifier list is required here. A field declaration with no modifier list child ends in
    // an error from notNullChild rather than a null.
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
  }

  @Override
  @NotNull
  public ApexType getType() {
    // The first direct ApexType child, also required. Unlike the modifier list, it is found by
    // walking the tree.
    return notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
  }

}
