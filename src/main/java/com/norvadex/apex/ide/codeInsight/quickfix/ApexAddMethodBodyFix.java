package com.norvadex.apex.ide.codeInsight.quickfix;

import com.intellij.codeInspection.LocalQuickFixAndIntentionActionOnPsiElement;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.codeInsight.generation.ApexGenerateMembersUtil;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Quick fix that gives a method without a body an empty one, e.g. "abstract void f();" becomes
 * "void f() { }"; a method with a body cannot stay abstract, so that modifier goes too.
 */
public class ApexAddMethodBodyFix extends LocalQuickFixAndIntentionActionOnPsiElement {
    private final String myMethodName;

    public ApexAddMethodBodyFix(@NotNull ApexMethodDeclaration method) {
        super(method);
        myMethodName = method.getName();
    }

    @NotNull
    @Override
    public String getText() {
        return ApexBundle.getText("add.method.body.fix.text", myMethodName);
    }

    @NotNull
    @Override
    public String getFamilyName() {
        return getText();
    }

    @Override
    public boolean isAvailable(@NotNull Project project, @NotNull PsiFile file, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        // The cast holds because the fix is built on a method declaration. A method that already
        // has a body gets no fix.
        return ((ApexMethodDeclaration) startElement).getBlock() == null;
    }

    @Override
    public void invoke(@NotNull Project project, @NotNull PsiFile file, @Nullable Editor editor, @NotNull PsiElement startElement, @NotNull PsiElement endElement) {
        ApexMethodDeclaration method = (ApexMethodDeclaration) startElement;
        // The body may have appeared since the fix was offered. Then nothing is changed.
        if (method.getBlock() != null) {
            return;
        }
        PsiElement last = method.getLastChild();
        PsiElement body = ApexGenerateMembersUtil.createElementFromText("{\n}", method, ApexElementTypeHolder.BLOCK);
        // The body takes the place of the closing semicolon, or follows the parameters if there is none.
        if (body == null || last == null) {
            return;
        }
        // Without a trailing semicolon, the body goes right after the parameter list.
        if (last.getNode().getElementType() == ApexElementTypeHolder.SEMICOLON) {
            last.replace(body);
        } else {
            method.addAfter(body, method.getParameterList());
        }
        // Done after the body is in place, because a method with a body cannot stay abstract.
        if (method.hasModifier("abstract")) {
            method.getModifierList().removeModifier("abstract");
        }
    }
}
