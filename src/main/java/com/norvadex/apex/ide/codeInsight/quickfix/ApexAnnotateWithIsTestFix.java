package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixOnPsiElement;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.salesforce.meta.apex.components.MetaApexAnnotation;

import org.jetbrains.annotations.NotNull;

/**
 * Quick fix that marks a type as a test with the IsTest annotation, e.g. "private class T" becomes
 * "@IsTest private class T".
 */
public class ApexAnnotateWithIsTestFix extends LocalQuickFixOnPsiElement {
    private final String myTypeName;

    public ApexAnnotateWithIsTestFix(@NotNull ApexPsiTypeDeclaration declaration) {
        super(declaration);
        // Captured when the fix is made, and used only for the fix text.
        myTypeName = declaration.getName();
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("annotate.with.istest.fix.text", myTypeName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The type's own modifier list is its first one; nested members have theirs deeper down.
        ApexModifierList modifierList = PsiTreeUtil.getChildOfType(startElement, ApexModifierList.class);
        // A type without a modifier list of its own is left unchanged.
        if (modifierList != null) {
            modifierList.addAnnotation(MetaApexAnnotation.IS_TEST.getText());
        }
    }
}
