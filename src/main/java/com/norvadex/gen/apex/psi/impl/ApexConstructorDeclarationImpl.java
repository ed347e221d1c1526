/*
 * Implements the PSI element for an Apex constructor, created either from a parsed node or from
 * stub data. The modifier and parameter lists are fetched with stub-aware lookups, so they stay
 * available without the AST, while the body block and name token are read from the parsed tree.
 * Visitors are routed through accept like the other generated elements.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiConstructorDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexConstructorDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexConstructorDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexConstructorDeclarationImpl extends ApexPsiConstructorDeclarationImpl implements ApexConstructorDeclaration {

  public ApexConstructorDeclarationImpl(ASTNode node) {
    super(node);
  }

  /**
   * Stub path: lets the modifier and parameter lists be read from the index without parsing the
   * file.
   */
  public ApexConstructorDeclarationImpl(ApexConstructorDeclarationStub stub,
                                        IStubElementType<?, ?> nodeType) {
    super(stub, nodeType);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitConstructorDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @Nullable
  public ApexBlock getBlock() {
    // Nullable, unlike the class initializer's block, so code using a constructor body must handle
    // a missing block.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
  }

  @Override
  @NotNull
  public ApexParameterList getParameterList() {
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexParameterList.class));
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // Reads the token from the AST, so calling this on a stub-backed element loads the tree;
    // notNullChild flags a missing name.
    return notNullChild(findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER));
  }

}
