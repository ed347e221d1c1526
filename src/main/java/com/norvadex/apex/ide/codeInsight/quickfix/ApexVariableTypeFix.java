package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.owner.ApexPsiTypedElement;
import com.norvadex.apex.util.ApexElementsFactory;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.salesforce.meta.apex.MetaApexType;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that changes the declared type of a variable, field or parameter to the given type,
 * e.g. "Integer x = 'a';" becomes "String x = 'a';".
 */
public class ApexVariableTypeFix extends LocalQuickFixOnPsiElement {
    private final String myTypeName;

    /**
     * Any typed element works: a local variable, a field or a parameter.
     */
    public ApexVariableTypeFix(@NotNull ApexPsiTypedElement variable, @NotNull MetaApexType type) {
        super(variable);
        // The name is captured at construction so the text stays stable after the type is gone.
        myTypeName = type.getQualifiedName();
    }

    @NotNull
    @Override
    public String getText() {
        // The text names only the target type, not the variable.
        return ApexBundle.getText("change.variable.type.fix.text", myTypeName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // Only a variable written in source has a type element to replace; others are left as is.
        ApexType oldType = PsiTreeUtil.getChildOfType(startElement, ApexType.class);
        if (oldType == null) {
            return;
        }

        ApexType newType = ApexElementsFactory.createTypeFromText(myTypeName, project);
        // Text that does not parse as a type leaves the declaration unchanged.
        if (newType == null) {
            return;
        }

        // Only the type element is swapped; the name and any initializer stay.
        oldType.replace(newType);
    }
}
