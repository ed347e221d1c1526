/*
 * PSI node for the update section of a for-loop, exposing its expressions and routing Apex
 * visitors to visitForUpdate. reportNull raises IllegalArgumentException for a null visitor (codes
 * 0 and 1) and IllegalStateException if getExpressionList produced null (code 2).
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexForUpdate;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class ApexForUpdateImpl extends ASTWrapperPsiElement implements ApexForUpdate {

  public ApexForUpdateImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitForUpdate(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Typed dispatch applies only to ApexVisitor; any other visitor goes to the base class's
    // accept.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Gathers the direct ApexExpression children in source order; an update section without
    // expressions gives an empty list.
    List<ApexExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
    if (list == null)
      reportNull(2);
    return list;
  }

  private static void reportNull(int code) {
    String format;
    switch (code) {
      default:
        format = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        break;
      case 2:
        format = "@NotNull method %s.%s must not return null";
        break;
    }
    Object[] args = new Object[5];
    switch (code) {
      default:
        args[0] = "visitor";
        break;
      case 2:
        args[0] = "com/norvadex/gen/apex/psi/impl/ApexForUpdateImpl";
        break;
    }
    switch (code) {
      case 2:
        args[1] = "getExpressionList";
        break;
      default:
        args[1] = "com/norvadex/gen/apex/psi/impl/ApexForUpdateImpl";
        break;
    }
    // Only the argument-error message has a third placeholder, so code 2 leaves args[2] unset.
    switch (code) {
      default:
        args[2] = "accept";
        break;
      case 2:
    }
    String message = String.format(format, args);
    RuntimeException exception;
    // Example: code 1, from accept(PsiElementVisitor), gives IllegalArgumentException 'Argument
    // for @NotNull parameter 'visitor' of com/norvadex/gen/apex/psi/impl/ApexForUpdateImpl.accept
    // must not be null'.
    switch (code) {
      default:
        exception = new IllegalArgumentException(message);
        break;
      case 2:
        exception = new IllegalStateException(message);
        break;
    }
    throw exception;
  }
}
