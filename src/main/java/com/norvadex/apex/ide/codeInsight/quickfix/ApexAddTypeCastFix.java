package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexExpression;
import com.norvadex.gen.apex.psi.ApexTypeCastExpression;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that casts an expression to the type it is assigned to, e.g. "Account a = o;" becomes
 * "Account a = (Account) o;", and "Integer i = a + b;" becomes "Integer i = (Integer) (a + b);".
 */
public class ApexAddTypeCastFix extends LocalQuickFixOnPsiElement {
    private final String myTypeName;

    public ApexAddTypeCastFix(@NotNull MetaApexType type, @NotNull ApexExpression expression) {
        super(expression);
        myTypeName = type.getQualifiedName();
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("add.type.cast.fix.text", myTypeName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // First tried without parentheses, so a plain name like "o" becomes "(Account) o" and not
        // "(Account) (o)".
        ApexExpression cast = ApexElementsFactory.createExpression("(" + myTypeName + ") " + startElement.getText(), project);
        // The cast binds tighter than a binary or ternary operator: such an expression is cast as a whole, in parentheses.
        if (!(cast instanceof ApexTypeCastExpression)) cast = ApexElementsFactory.createExpression("(" + myTypeName + ") (" + startElement.getText() + ")", project);
        // If neither text parses, the expression is left as it is.
        if (cast != null) {
            startElement.replace(cast);
        }
    }
}
