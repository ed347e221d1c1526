/*
 * PSI node for the header of a for-each loop. It extends ApexPsiForeachForControlImpl with visitor
 * dispatch and access to its required loop parameter. A null visitor and a missing parameter both
 * end in reportNull, which picks the message and the exception type from its code.
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.psi.impl.ApexPsiForeachForControlImpl;
import com.norvadex.gen.apex.psi.ApexForeachForControl;
import com.norvadex.gen.apex.psi.ApexParameter;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;

public class ApexForeachForControlImpl extends ApexPsiForeachForControlImpl implements ApexForeachForControl {

  public ApexForeachForControlImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitForeachForControl(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Non-Apex visitors fall through to the superclass accept, while Apex visitors get
    // visitForeachForControl.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @NotNull
  public ApexParameter getParameter() {
    // The loop variable is required: the first ApexParameter child passes through notNullChild,
    // and if it is still null, reportNull(2) throws IllegalStateException naming getParameter.
    ApexParameter result = notNullChild(PsiTreeUtil.getChildOfType(this, ApexParameter.class));
    if (result == null)
      reportNull(2);
    return result;
  }

  /**
   * Codes 0 and 1 share the argument message; only code 2 switches to the return-value message.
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
        args[0] = "com/norvadex/gen/apex/psi/impl/ApexForeachForControlImpl";
        break;
    }
    switch (code) {
      case 2:
        args[1] = "getParameter";
        break;
      default:
        args[1] = "com/norvadex/gen/apex/psi/impl/ApexForeachForControlImpl";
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
    // Example: code 2 produces IllegalStateException '@NotNull method
    // com/norvadex/gen/apex/psi/impl/ApexForeachForControlImpl.getParameter must not return null'.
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
