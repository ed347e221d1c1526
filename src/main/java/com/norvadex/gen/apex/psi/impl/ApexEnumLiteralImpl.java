/*
 * PSI node for one enum literal, backed by either an AST node or an ApexEnumLiteralStub through
 * ApexPsiEnumLiteralImpl. ApexEnumDeclarationImpl collects these as its stub children.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.impl.declarations.member.ApexPsiEnumLiteralImpl;
import com.norvadex.apex.stubs.impl.declarations.member.ApexEnumLiteralStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexEnumLiteral;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexEnumLiteralImpl extends ApexPsiEnumLiteralImpl implements ApexEnumLiteral {

  public ApexEnumLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub constructor, used when the literal is rebuilt from the stub tree without parsing.
   */
  public ApexEnumLiteralImpl(@NotNull ApexEnumLiteralStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitEnumLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // The name token is required and read from the AST, and findNotNullChildByType treats its
    // absence as an error.
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
