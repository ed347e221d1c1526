/*
 * PSI node for a method declaration that can be backed either by a parse tree or by a stub.
 * ApexVisitor gets the method callback, and others use the superclass dispatch. The modifier and
 * parameter lists are read with stub-aware lookups, while the body, return type and name
 * identifier are read from the AST, so those three need the parse tree to be loaded.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiMethodDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexMethodDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexParameterList;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexMethodDeclarationImpl extends ApexPsiMethodDeclarationImpl implements ApexMethodDeclaration {

  public ApexMethodDeclarationImpl(final ASTNode node) {
    super(node);
  }

  /**
   * Stub constructor: the element starts from indexed data, and AST-based accessors below will
   * load the tree on demand.
   */
  public ApexMethodDeclarationImpl(final ApexMethodDeclarationStub stub, IStubElementType nodeType) {
    super(stub, nodeType);
  }

  public void accept(@NotNull final ApexVisitor visitor) {
    visitor.visitMethodDeclaration(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Non-Apex visitors go to the superclass so generic tree walks still reach this node.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  public @Nullable ApexBlock getBlock() {
    // Nullable because a declaration may have no block child; callers must handle null.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    // getStubChildOfType reads from the stub when one is present, so this accessor works without
    // parsing the file.
    final ApexModifierList out = this.notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
    return out;
  }

  @Override
  @NotNull
  public ApexParameterList getParameterList() {
    // Stub-aware like the modifier list, so parameters can be read from the index alone.
    final ApexParameterList out = this.notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexParameterList.class));
    return out;
  }

  @Override
  @NotNull
  public ApexType getType() {
    // Plain getChildOfType walks AST children, so calling this on a stub-backed element forces the
    // tree to load.
    final ApexType out = this.notNullChild(PsiTreeUtil.getChildOfType(this, ApexType.class));
    return out;
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // Looks up the identifier token by its element type among direct AST children; the result goes
    // through notNullChild under the @NotNull contract.
    final PsiElement out = this.notNullChild(findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER));
    return out;
  }
}
