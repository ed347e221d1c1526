// Stand-in for IntelliJ Platform's ProblemDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ProblemDescriptor {
  PsiElement getPsiElement();

  PsiElement getStartElement();

  PsiElement getEndElement();

  /** The range of the problem within its start element, or null for the whole element. */
  @Nullable
  TextRange getTextRangeInElement();

  @NotNull
  String getDescriptionTemplate();

  @NotNull
  ProblemHighlightType getHighlightType();

  @Nullable
  LocalQuickFix[] getFixes();
}
