/*
 * Postfix template "selfr" that wraps an SObject reference in a SOQL query selecting the single
 * field Id by default.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class SelfrPostfixTemplate extends SoqlPostfixTemplateBase {

  public SelfrPostfixTemplate () {
    super("selfr", "[SELECT Field FROM SObject]");
  }

  @Override
  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
    String selectedSelectField = "Id";
    // Passing true makes the editor stop on the fields variable, so the user can replace Id right
    // away.
    template.addVariable("fields", new TextExpression(selectedSelectField), true);
  }
}
