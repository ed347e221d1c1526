/*
 * PSI node for a misplaced reference, a plain AST wrapper with no child accessors. Its only
 * behaviour is visitor dispatch: ApexVisitor gets the dedicated callback, and other visitors fall
 * back to the default.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexMisplacedReference;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexMisplacedReferenceImpl extends ASTWrapperPsiElement implements ApexMisplacedReference {

  public ApexMisplacedReferenceImpl(final ASTNode node) {
    super(node);
  }

  public void accept(@NotNull final ApexVisitor visitor) {
    visitor.visitMisplacedReference(this);
  }

  @Override
  public void accept(@NotNull final PsiElementVisitor visitor) {
    // Without the superclass fallback, visitors that are not ApexVisitor would skip this node
    // entirely.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }
}
