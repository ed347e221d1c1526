/*
 * Signals a type-inference validation failure for an unresolved method. It keeps the base message
 * and error element, plus a flag saying whether the call's qualifier was a built-in type.
 */
package com.norvadex.sf.lang.typeInfer;

import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFMethodNotFoundTypeInferException extends SFTypeInferValidationEx {
  private final boolean myBuiltInQualifier;

  public SFMethodNotFoundTypeInferException(@NotNull String message, @Nullable PsiElement
      rangeErrorElement, boolean builtInQualifier) {
    super(message, rangeErrorElement);
    myBuiltInQualifier = builtInQualifier;
  }

  public boolean isBuiltInQualifier() {
    return myBuiltInQualifier;
  }
}
