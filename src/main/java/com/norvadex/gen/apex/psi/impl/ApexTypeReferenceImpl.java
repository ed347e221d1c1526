/*
 * Stub-capable PSI node for a reference to a type by name. It can be created from a parsed node or
 * from an index stub. It exposes the required name token and dispatches Apex visitors to
 * visitTypeReference.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.stubs.IStubElementType;
import com.norvadex.apex.psi.impl.ApexPsiTypeReferenceImpl;
import com.norvadex.apex.stubs.impl.ApexTypeReferenceStub;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexTypeReference;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexTypeReferenceImpl extends ApexPsiTypeReferenceImpl implements ApexTypeReference {

  public ApexTypeReferenceImpl(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * Stub constructor, used when the reference is restored from index data rather than parsed from
   * text.
   */
  public ApexTypeReferenceImpl(@NotNull ApexTypeReferenceStub stub, @NotNull IStubElementType<?, ?> type) {
    super(stub, type);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitTypeReference(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

  @Override
  @NotNull
  public PsiElement getNameIdentifier() {
    // findNotNullChildByType flags a reference that has no name token instead of returning null.
    return findNotNullChildByType(ApexElementTypeHolder.NAME_IDENTIFIER);
  }

}
