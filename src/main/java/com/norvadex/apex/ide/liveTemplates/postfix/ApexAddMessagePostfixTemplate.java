/*
 * Postfix template "adermsg" wraps a String-typed expression, inside an expression statement, into
 * a call that adds it as an error-severity page message.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexAddMessagePostfixTemplate extends StringBasedPostfixTemplate {

    public ApexAddMessagePostfixTemplate() {
        super("adermsg", "ApexPages.addMessage(new ApexPages.Message(ApexPages.Severity.ERROR, expr));", ApexPostfixTemplateSelector.getExpressionInExpressionStatement(ApexPostfixTemplateSelector.IS_INFERRED_TYPE_STRING));
    }

    @Override
    @Nullable
    public String getTemplateString(@NotNull PsiElement element) {
        // The selected expression's text replaces $expr$; the constructor's example shows the same
        // form without placeholders.
        return "ApexPages.addMessage(new ApexPages.Message(ApexPages.Severity.ERROR, $expr$));";
    }

    @Override
    protected boolean shouldRemoveParent() {
        // Returning false means only the expression is replaced, not its enclosing element.
        return false;
    }
}
