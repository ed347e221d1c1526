/*
 * Provides the common base for Apex generate actions, which are enabled only when the caret is
 * inside a non-synthetic Apex class in a non-compiled file. Each subclass only supplies its
 * handler.
 */
package com.norvadex.apex.ide.codeInsight.generation.actions;

import com.intellij.codeInsight.actions.CodeInsightAction;
import com.intellij.codeInsight.generation.actions.GenerateActionPopupTemplateInjector;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.SyntheticElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ApexFile;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexBaseGenerateAction extends CodeInsightAction implements GenerateActionPopupTemplateInjector {
    @Override
    @Nullable
    public AnAction createEditTemplateAction(DataContext dataContext) {
        // Returning null leaves these actions without an edit-template entry in the generate
        // popup.
        return null;
    }

    @Nullable
    protected ApexClassDeclaration getTargetClass(Editor editor, PsiFile file) {
        int offset = editor.getCaretModel().getOffset();
        PsiElement element = file.findElementAt(offset);
        // Finding no element at the offset disables the action.
        if(element == null) return null;

        ApexClassDeclaration result = PsiTreeUtil.getParentOfType(element, ApexClassDeclaration.class);
        // A synthetic enclosing class counts as no target, which disables the action.
        return result instanceof SyntheticElement ? null : result;
    }

    @Override
    protected boolean isValidForFile(@NotNull Project project, @NotNull Editor editor, @NotNull PsiFile file) {
        if(!(file instanceof ApexFile)) return false;
        // Compiled files are refused even when they are Apex files.
        if(file instanceof PsiCompiledElement) return false;

        ApexClassDeclaration targetClass = getTargetClass(editor, file);
        return targetClass != null && isValidForClass(targetClass);
    }

    @SuppressWarnings("unused")
    protected boolean isValidForClass(ApexClassDeclaration targetClass) {
        // Subclasses can override this to refuse particular classes; by default any class that is
        // found qualifies.
        return true;
    }
}
