/*
 * PSI node for a for statement, whose header is a foreach-style or a normal control child,
 * together with a body element. Apex visitors get visitForStatement. Every getter is nullable and
 * returns the first direct child of the requested type.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexBlockElement;
import com.norvadex.gen.apex.psi.ApexForStatement;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexNormalForControl;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexForStatementImpl extends ASTWrapperPsiElement implements ApexForStatement {

  public ApexForStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitForStatement(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Apex visitors are routed to visitForStatement; other visitors fall back to the base class's
    // accept.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @Nullable
  public ApexBlockElement getBlockElement() {
    // The loop body, or null if the node has no ApexBlockElement child.
    return PsiTreeUtil.getChildOfType(this, ApexBlockElement.class);
  }

  @Nullable
  public ApexForeachForControl getForeachForControl() {
    // Returns the first ApexForeachForControl child or null; together with getNormalForControl, it
    // tells which header form the loop uses.
    return PsiTreeUtil.getChildOfType(this, ApexForeachForControl.class);
  }

  @Nullable
  public ApexNormalForControl getNormalForControl() {
    // Returns the first ApexNormalForControl child, or null when none is present.
    return PsiTreeUtil.getChildOfType(this, ApexNormalForControl.class);
  }

  private static void reportNull(int code) {
    // Every call throws IllegalArgumentException about a null 'visitor' in
    // ApexForStatementImpl.accept; the code value is not consulted.
    String message = String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] { "visitor", "com/norvadex/gen/apex/psi/impl/ApexForStatementImpl", "accept" });
    throw new IllegalArgumentException(message);
  }
}
