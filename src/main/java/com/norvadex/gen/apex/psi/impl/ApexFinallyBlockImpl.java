/*
 * PSI wrapper for a finally-block node in the Apex syntax tree. It routes visitors to
 * visitFinallyBlock and exposes its optional inner block. A null visitor makes reportNull throw
 * IllegalArgumentException before any dispatch takes place.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexFinallyBlock;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexFinallyBlockImpl extends ASTWrapperPsiElement implements ApexFinallyBlock {

  public ApexFinallyBlockImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitFinallyBlock(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Apex-aware visitors get the typed visitFinallyBlock callback; any other PsiElementVisitor
    // falls back to the base class's generic handling.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @Nullable
  public ApexBlock getBlock() {
    // Returns the first direct child that is an ApexBlock, or null when the node has none.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  private static void reportNull(int code) {
    // The code argument is ignored, so both accept overloads produce the same message, naming
    // parameter 'visitor' of ApexFinallyBlockImpl.accept.
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "visitor", "com/norvadex/gen/apex/psi/impl/ApexFinallyBlockImpl", "accept" });
    throw new IllegalArgumentException(message);
  }
}
