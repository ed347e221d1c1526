// Stand-in for IntelliJ Platform's PostfixTemplateExpressionSelector (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/** Which expressions before the caret a postfix template may take. */
public interface PostfixTemplateExpressionSelector {
  boolean hasExpression(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset);

  @NotNull
  List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);
}
