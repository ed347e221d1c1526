/*
 * PSI node for the initializer section of a for-loop, which may hold plain expressions, a
 * declarator group, or neither. Apex visitors reach visitForInit, and the getters read direct
 * children only. reportNull maps code 0 or 1 to an IllegalArgumentException about a null visitor,
 * and code 2 to an IllegalStateException about getExpressionList returning null.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexForInit;
import com.norvadex.gen.apex.psi.ApexForInitDeclarators;
import com.norvadex.gen.apex.psi.ApexVisitor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexForInitImpl extends ASTWrapperPsiElement implements ApexForInit {

  public ApexForInitImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitForInit(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Apex visitors take the typed path; other visitors get the base class's generic handling.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Returns all direct ApexExpression children in source order; when there are none, the list is
    // empty, never null.
    List<ApexExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
    if (list == null)
      reportNull(2);
    return list;
  }

  @Nullable
  public ApexForInitDeclarators getForInitDeclarators() {
    // Returns the first direct ApexForInitDeclarators child, or null when the initializer has no
    // declaration child.
    return PsiTreeUtil.getChildOfType(this, ApexForInitDeclarators.class);
  }

  /**
   * The message is built in stages from the same code: first the format, then the class and method
   * arguments, then the exception type.
   */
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
        args[0] = "com/norvadex/gen/apex/psi/impl/ApexForInitImpl";
        break;
    }
    switch (code) {
      case 2:
        args[1] = "getExpressionList";
        break;
      default:
        args[1] = "com/norvadex/gen/apex/psi/impl/ApexForInitImpl";
        break;
    }
    switch (code) {
      default:
        args[2] = "accept";
        break;
      case 2:
    }
    String message = String.format(format, args);
    RuntimeException exception;
    // Example: code 2 throws IllegalStateException reading '@NotNull method
    // com/norvadex/gen/apex/psi/impl/ApexForInitImpl.getExpressionList must not return null'.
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
