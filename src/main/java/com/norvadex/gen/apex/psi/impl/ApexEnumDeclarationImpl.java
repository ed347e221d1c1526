/*
 * PSI node for an enum declaration, built from an AST node or a stub through
 * ApexPsiEnumDeclarationImpl. Literals and the modifier list are read with the stub-aware
 * PsiTreeUtil helpers, so they come from the stub tree when one is present. The name identifier is
 * read from the AST.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.declarations.type.ApexPsiEnumDeclarationImpl;
import com.norvadex.apex.stubs.impl.declarations.type.ApexEnumDeclarationStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexEnumDeclaration;
import com.norvadex.gen.apex.psi.ApexEnumLiteral;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexEnumDeclarationImpl extends ApexPsiEnumDeclarationImpl implements ApexEnumDeclaration {

  public ApexEnumDeclarationImpl(@NotNull ASTNode node) {
    super(node);
  }

  public ApexEnumDeclarationImpl(@NotNull ApexEnumDeclarationStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitEnumDeclaration(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public List<ApexEnumLiteral> getEnumLiteralList() {
    // On a stub-backed enum the literals come from child stubs without parsing the file. The list
    // is empty when the enum declares none.
    return PsiTreeUtil.getStubChildrenOfTypeAsList(this, ApexEnumLiteral.class);
  }

  @Override
  @NotNull
  public ApexModifierList getModifierList() {
    // The @NotNull contract means a modifier list node must exist, and notNullChild treats a
    // missing one as an error.
    return notNullChild(PsiTreeUtil.getStubChildOfType(this, ApexModifierList.class));
  }

  @Override
  @Nullable
  public PsiElement getNameIdentifier() {
    // This is a nullable AST lookup, so a missing name token yields null. On a stub-backed
    // instance it forces the tree to load.
    return findChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
