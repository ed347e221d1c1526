/*
 * Offers to add one named annotation to a method declaration. The method name and the annotation
 * name are kept for the fix text. invoke finds the method's modifier list and adds the annotation
 * there, unless the list already has it.
 */
package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.psi.declarations.member.ApexPsiMethodDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix that annotates a method, e.g. with AuraEnabled so that a Lightning controller may call
 * it: "static String f()" becomes "@AuraEnabled static String f()".
 */
public class ApexAnnotationFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private final String myMethodName;
    /**
     * Both names are captured when the fix is built, so the text stays the same even if the method
     * changes before the fix runs.
     */
    private final String myAnnotationName;

    public ApexAnnotationFix(@NotNull ApexPsiMethodDeclaration method, @NotNull String annotationName) {
        super(method);
        myMethodName = method.getName();
        myAnnotationName = annotationName;
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("add.annotation.fix.text", myMethodName, myAnnotationName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The first modifier-list child of the method; when there is none, the fix does nothing.
        ApexModifierList modifierList = PsiTreeUtil.getChildOfType(startElement, ApexModifierList.class);
        // An annotation already there is not added twice.
        if (modifierList != null && !modifierList.hasAnnotation(myAnnotationName)) {
            // The same string that was checked with hasAnnotation is passed on unchanged.
            modifierList.addAnnotation(myAnnotationName);
        }
    }
}
