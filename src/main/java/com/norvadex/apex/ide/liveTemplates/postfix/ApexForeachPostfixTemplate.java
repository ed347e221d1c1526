/*
 * Postfix template "for" turns a collection-typed expression into a for-each loop over it. The
 * loop variable's type is written straight into the template text when it can be derived from the
 * collection's "T" binding; otherwise it stays an empty variable. The loop variable's name
 * defaults to "next" and is offered for editing.
 */
package com.norvadex.apex.ide.liveTemplates.postfix;

import com.intellij.codeInsight.template.Template;
import com.intellij.codeInsight.template.impl.EmptyNode;
import com.intellij.codeInsight.template.impl.TextExpression;
import com.intellij.codeInsight.template.postfix.templates.StringBasedPostfixTemplate;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.typeInfer.ApexTypeInference;
import com.norvadex.apex.psi.typeInfer.ApexTypeInferenceProvider;
import com.norvadex.apex.util.ApexTypesUtil;
import com.norvadex.salesforce.meta.apex.MetaApexTemplatedClass;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexForeachPostfixTemplate extends StringBasedPostfixTemplate {

    public ApexForeachPostfixTemplate() {
        super("for", "for (T item : expr)", ApexPostfixTemplateSelector.getExpressionInExpressionStatement(ApexPostfixTemplateSelector.IS_COLLECTION_TYPE));
    }

    @Override
    public void setVariables(@NotNull Template template, @NotNull PsiElement element) {
        // The type variable is not an always-stop field, while the name variable is one, prefilled
        // with "next".
        template.addVariable("type", new EmptyNode(), false);
        template.addVariable("name", new TextExpression("next"), true);
    }

    @Override
    @Nullable
    public String getTemplateString(@NotNull PsiElement element) {
        String template = "for ($type$ $name$ : $expr$) {\n    $END$\n}";
        String type = calculateType(element);
        // When a type is known, $type$ is replaced in the text itself, so the type variable never
        // appears in the expanded template. Otherwise it stays as an empty placeholder.
        if (type != null) {
            template = StringUtil.replace(template, "$type$", type);
        }
        return template;
    }

    @Nullable
    private static String calculateType(PsiElement element) {
        // Type inference runs on the selected expression, and anything other than a templated
        // class gives no type.
        ApexTypeInference typeInference = ApexTypeInferenceProvider.getInstance().getTypeInference(element);
        MetaApexType iType = typeInference.getInferredType();
        if (!(iType instanceof MetaApexTemplatedClass)) {
            return null;
        }
        MetaApexTemplatedClass templatedType = (MetaApexTemplatedClass) iType;
        // Only the binding named "T" is consulted, so a templated type without that parameter name
        // leaves the type empty.
        MetaApexType T = templatedType.getTemplateBinding().get("T");
        if (T == null)
            return null;

        // The string returned by the utility for the bound type is what gets substituted.
        return ApexTypesUtil.getDefaultValueOfType(T);
    }
}
