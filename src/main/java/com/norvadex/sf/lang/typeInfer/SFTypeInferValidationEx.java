/*
 * Checked exception reporting a type-inference validation problem, optionally with the PSI element
 * whose range marks the error and a quick fix to offer. The shorter constructors chain into the
 * three-argument one, passing null for whichever parts are omitted.
 */
package com.norvadex.sf.lang.typeInfer;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFTypeInferValidationEx extends Exception {
  private PsiElement myRangeErrorElement;
  private LocalQuickFix myQuickFix;

  public SFTypeInferValidationEx(String message) {
    this(message, null);
  }

  public SFTypeInferValidationEx(String message, @Nullable PsiElement rangeErrorElement) {
    this(message, rangeErrorElement, null);
  }

  public SFTypeInferValidationEx(String message, @Nullable PsiElement rangeErrorElement, @Nullable LocalQuickFix quickFix) {
    super(message);
    myRangeErrorElement = rangeErrorElement;
    myQuickFix = quickFix;
  }

  @Nullable
  public PsiElement getRangeErrorElement() {
    return myRangeErrorElement;
  }

  @Nullable
  public LocalQuickFix getQuickFix() {
    return myQuickFix;
  }

  /**
   * Overwrites any fix given at construction, so a fix can be attached after the exception is
   * created and before it is reported.
   */
  public void setQuickFix(@NotNull LocalQuickFix value)  {
    myQuickFix = value;
  }
}
