/*
 * PSI node for a string literal whose behaviour lives in ApexPsiStringLiteralImpl. This class only
 * adds visitor dispatch to visitStringLiteral.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.apex.psi.impl.ApexPsiStringLiteralImpl;
import com.norvadex.gen.apex.psi.ApexStringLiteral;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexStringLiteralImpl extends ApexPsiStringLiteralImpl implements ApexStringLiteral {

  public ApexStringLiteralImpl(@NotNull ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    visitor.visitStringLiteral(this);
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    // Other visitors go through the superclass accept, keeping whatever ApexPsiStringLiteralImpl
    // does for them.
    if (visitor instanceof ApexVisitor) accept((ApexVisitor)visitor);
    else super.accept(visitor);
  }

}
