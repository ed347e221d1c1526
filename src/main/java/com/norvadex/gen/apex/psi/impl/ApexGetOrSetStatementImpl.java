/*
 * PSI node for a property accessor statement, made of an optional access modifier, a required get
 * or set keyword and an optional block. Apex visitors receive visitGetOrSetStatement. The optional
 * parts return null when absent, while getGetOrSetKeyword escalates a missing keyword through
 * notNullChild and then reportNull(2).
 */
package com.norvadex.gen.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.gen.apex.psi.ApexAccessModifier;
import com.norvadex.gen.apex.psi.ApexBlock;
import com.norvadex.gen.apex.psi.ApexGetOrSetKeyword;
import com.norvadex.gen.apex.psi.ApexGetOrSetStatement;
import com.norvadex.gen.apex.psi.ApexVisitor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexGetOrSetStatementImpl extends ASTWrapperPsiElement implements ApexGetOrSetStatement {

  public ApexGetOrSetStatementImpl(ASTNode node) {
    super(node);
  }

  public void accept(@NotNull ApexVisitor visitor) {
    if (visitor == null)
      reportNull(0);
    visitor.visitGetOrSetStatement(this);
  }

  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor == null)
      reportNull(1);
    // Apex visitors take the typed visitGetOrSetStatement path; others use the base class's
    // accept.
    if (visitor instanceof ApexVisitor)
      accept((ApexVisitor)visitor);
    else
      super.accept(visitor);
  }

  @Nullable
  public ApexAccessModifier getAccessModifier() {
    // Null when the accessor has no ApexAccessModifier child of its own.
    return PsiTreeUtil.getChildOfType(this, ApexAccessModifier.class);
  }

  @Nullable
  public ApexBlock getBlock() {
    // Null when no ApexBlock child exists.
    return PsiTreeUtil.getChildOfType(this, ApexBlock.class);
  }

  @NotNull
  public ApexGetOrSetKeyword getGetOrSetKeyword() {
    // Looks up the first ApexGetOrSetKeyword child. The keyword is treated as required, so a null
    // after notNullChild makes reportNull(2) throw IllegalStateException.
    ApexGetOrSetKeyword result = notNullChild(PsiTreeUtil.getChildOfType(this, ApexGetOrSetKeyword.class));
    if (result == null)
      reportNull(2);
    return result;
  }

  /**
   * Code 0 or 1 signals a null visitor and gives IllegalArgumentException; code 2 signals a null
   * keyword result.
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
        args[0] = "com/norvadex/gen/apex/psi/impl/ApexGetOrSetStatementImpl";
        break;
    }
    switch (code) {
      case 2:
        args[1] = "getGetOrSetKeyword";
        break;
      default:
        args[1] = "com/norvadex/gen/apex/psi/impl/ApexGetOrSetStatementImpl";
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
    // Example: code 2 gives IllegalStateException '@NotNull method
    // com/norvadex/gen/apex/psi/impl/ApexGetOrSetStatementImpl.getGetOrSetKeyword must not return
    // null'.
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
