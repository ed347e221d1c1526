/*
 * Base for postfix templates that wrap the selected expression's check into an if block with the
 * caret placed inside. Subclasses supply only the condition text. Targets are limited to entity
 * references, non-void method calls or array accesses within expression statements.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexIfCheckPostfixTemplateBase extends StringBasedPostfixTemplate {

    public ApexIfCheckPostfixTemplateBase(@NotNull String name, @NotNull String example) {
        super(name, example, ApexPostfixTemplateSelector.getExpressionInExpressionStatement(ApexPostfixTemplateSelector.IS_ENTITY_REFERENCE_OR_NON_VOID_METHOD_CALL_OR_ARRAY_ACCESS));
    }

    @Override
    @Nullable
    public String getTemplateString(@NotNull PsiElement element) {
        // $END$ puts the caret inside the braces once all variables are filled.
        return "if (" + getExpressionToInsert() + ") {\n $END$ \n}";
    }

    /**
     * The returned condition uses $expr$ where the selected expression goes, and may add its own
     * variables.
     */
    protected abstract String getExpressionToInsert();

}
