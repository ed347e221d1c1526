// Stand-in for IntelliJ Platform's PostfixTemplateExpressionSelectorBase (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.Condition;
import com.intellij.psi.PsiElement;
import com.intellij.util.containers.ContainerUtil;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Takes the candidate expressions a subclass finds and keeps those the filter accepts. */
public abstract class PostfixTemplateExpressionSelectorBase implements PostfixTemplateExpressionSelector {
  private final Condition<PsiElement> myAdditionalCondition;

  protected PostfixTemplateExpressionSelectorBase(@Nullable Condition<PsiElement> additionalCondition) {
    myAdditionalCondition = additionalCondition;
  }

  protected abstract List<PsiElement> getNonFilteredExpressions(@NotNull PsiElement context, @NotNull Document document, int offset);

  @Override
  public boolean hasExpression(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return !getExpressions(context, copyDocument, newOffset).isEmpty();
  }

  @NotNull
  @Override
  public List<PsiElement> getExpressions(@NotNull PsiElement context, @NotNull Document document, int offset) {
    List<PsiElement> expressions = getNonFilteredExpressions(context, document, offset);
    // Only the given condition filters here; the platform also drops candidates whose range does
    // not end at the offset.
    return myAdditionalCondition == null ? expressions : ContainerUtil.filter(expressions, myAdditionalCondition);
  }
}
