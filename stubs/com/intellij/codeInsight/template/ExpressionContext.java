// Stand-in for IntelliJ Platform's ExpressionContext (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.Nullable;

public interface ExpressionContext {
  Project getProject();

  @Nullable
  Editor getEditor();

  int getStartOffset();

  @Nullable
  PsiElement getPsiElementAtStartOffset();

  /** The value of a variable computed earlier in the same expansion. */
  @Nullable
  TextResult getVariableValue(String variableName);
}
