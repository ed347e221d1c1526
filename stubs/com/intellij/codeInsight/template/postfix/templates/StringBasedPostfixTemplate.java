// Stand-in for IntelliJ Platform's StringBasedPostfixTemplate (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.postfix.templates;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.TemplateManager;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A postfix template given as text: the chosen expression (or, by default, its parent) is taken out of the document and
 * the template text is started in its place, with $expr$ holding the expression's text.
 */
public abstract class StringBasedPostfixTemplate extends PostfixTemplate {
  private final PostfixTemplateExpressionSelector mySelector;

  protected StringBasedPostfixTemplate(@NotNull String name, @NotNull String example, @NotNull PostfixTemplateExpressionSelector selector) {
    super(name, example);
    mySelector = selector;
  }

  @Nullable
  public abstract String getTemplateString(@NotNull PsiElement element);

  public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
  }

  protected boolean shouldRemoveParent() {
    return true;
  }

  @Override
  public boolean isApplicable(@NotNull PsiElement context, @NotNull Document copyDocument, int newOffset) {
    return mySelector.hasExpression(context, copyDocument, newOffset);
  }

  @Override
  public void expand(@NotNull PsiElement context, @NotNull Editor editor) {
    List<PsiElement> expressions = mySelector.getExpressions(context, editor.getDocument(), editor.getCaretModel().getOffset());
    if (!expressions.isEmpty()) {
      // Always takes the first candidate; the platform asks the user to choose when there are
      // several.
      expandForChooseExpression(expressions.get(0), editor);
    }
  }

  protected void expandForChooseExpression(@NotNull PsiElement expression, @NotNull Editor editor) {
    String templateString = getTemplateString(expression);
    if (templateString == null) return;
    TemplateManager manager = TemplateManager.getInstance(expression.getProject());
    Template template = manager.createTemplate("", "", templateString);
    template.addVariable("expr", new TextExpression(expression.getText()), false);
    setVariables(template, expression);
    TextRange range = (shouldRemoveParent() ? expression.getParent() : expression).getTextRange();
    editor.getDocument().replaceString(range.getStartOffset(), range.getEndOffset(), "");
    editor.getCaretModel().moveToOffset(range.getStartOffset());
    manager.startTemplate(editor, template);
  }
}
