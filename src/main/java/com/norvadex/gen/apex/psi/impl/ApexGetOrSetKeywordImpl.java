/*
 * PSI node for a get or set accessor keyword. It has no child getters and only routes visitors,
 * sending Apex visitors to visitGetOrSetKeyword.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.norvadex.gen.apex.psi.ApexGetOrSetKeyword;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexGetOrSetKeywordImpl extends ASTWrapperPsiElement implements ApexGetOrSetKeyword {

  public ApexGetOrSetKeywordImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitGetOrSetKeyword(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Visitors that are not ApexVisitor fall back to the base class's accept.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  private static void reportNull(int code) {
    // Ignores code and always throws IllegalArgumentException naming parameter 'visitor' of
    // ApexGetOrSetKeywordImpl.accept.
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "visitor", "com/norvadex/gen/apex/psi/impl/ApexGetOrSetKeywordImpl", "accept" });
    throw new IllegalArgumentException(message);
  }
}
