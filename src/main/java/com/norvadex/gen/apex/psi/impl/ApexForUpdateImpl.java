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

/**
 * PSI node for the update part of a normal for loop, holding zero or more expressions.
 */
public class ApexForUpdateImpl extends ASTWrapperPsiElement implements ApexForUpdate {

  public ApexForUpdateImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      $$$reportNull$$$0(0);
    visitor.visitForUpdate(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      $$$reportNull$$$0(1);
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @NotNull
  public List<ApexExpression> getExpressionList() {
    // Collects direct children only; an update with no expressions yields an empty list.
    List<ApexExpression> list = PsiTreeUtil.getChildrenOfTypeAsList(this, ApexExpression.class);
    if (list == null)
      $$$reportNull$$$0(2);
    return list;
  }

  /**
   * Code 2 marks a null result from getExpressionList and throws IllegalStateException; other
   * codes mark a null visitor and throw IllegalArgumentException.
   */
  private static void $$$reportNull$$$0(int paramInt) {
    String str;
    switch (paramInt) {
      default:
        str = "Argument for @NotNull parameter '%s' of %s.%s must not be null";
        break;
      case 2:
        str = "@NotNull method %s.%s must not return null";
        break;
    }
    Object[] arrayOfObject = new Object[5];
    switch (paramInt) {
      default:
        arrayOfObject[0] = "visitor";
        break;
      case 2:
        arrayOfObject[0] = "com/norvadex/gen/apex/psi/impl/ApexForUpdateImpl";
        break;
    }
    switch (paramInt) {
      case 2:
        arrayOfObject[1] = "getExpressionList";
        break;
      default:
        arrayOfObject[1] = "com/norvadex/gen/apex/psi/impl/ApexForUpdateImpl";
        break;
    }
    // Slot 2 is filled only for the argument message, which has three placeholders; the return
    // message uses two.
    switch (paramInt) {
      default:
        arrayOfObject[2] = "accept";
        break;
      case 2:
    }
    String str2 = String.format(str, arrayOfObject);
    RuntimeException exception;
    switch (paramInt) {
      default:
        exception = new IllegalArgumentException(str2);
        break;
      case 2:
        exception = new IllegalStateException(str2);
        break;
    }
    throw exception;
  }
}
