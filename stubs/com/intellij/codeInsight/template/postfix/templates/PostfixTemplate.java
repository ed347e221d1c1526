// Stand-in for IntelliJ Platform's PostfixTemplate (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/** A template typed after an expression: {@code expr.name}. */
public abstract class PostfixTemplate {
  private final String myPresentableName;
  private final String myExample;

  protected PostfixTemplate(@NotNull String name, @NotNull String example) {
    myPresentableName = name;
    myExample = example;
  }

  /** What is typed after the expression, with the dot. */
  @NotNull
  public String getKey() {
    return "." + myPresentableName;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }

  @NotNull
  public String getExample() {
    return myExample;
  }

  public abstract boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset);

  public abstract void expand(@NotNull PsiElement context, @NotNull Editor editor);
}
