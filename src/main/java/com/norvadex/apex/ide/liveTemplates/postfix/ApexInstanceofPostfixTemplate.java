/*
 * Postfix template "ifins" wraps the expression in an instanceof check, leaving the type name for
 * the user to type.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public class ApexInstanceofPostfixTemplate extends ApexIfCheckPostfixTemplateBase {

    public ApexInstanceofPostfixTemplate() {
        super("ifins", "if (expr instanceof type) { }");
    }

    @Override
    public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
        // The type starts empty and is an always-stop field, so the caret halts there for the
        // class name to be entered.
        template.addVariable("type", new TextExpression(""), true);
    }

    @Override
    protected String getExpressionToInsert() {
        return "$expr$ instanceof $type$";
    }

}
