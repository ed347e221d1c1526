/*
 * Starts the Apex change-signature refactoring and opens its dialog. From the editor, the leaf
 * element under the caret is found and then widened to its enclosing method declaration. Given
 * selected elements, the dialog opens only when there is exactly one and it is a method
 * declaration. The editor-only invoke overload does nothing.
 */
package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DialogWrapper;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexChangeSignatureHandler implements ChangeSignatureHandler {

    public void invoke(@NotNull Project project, Editor editor, PsiFile file, DataContext dataContext) {
        // Nothing to do when invoked from the editor.
    }

    @Nullable
    @Override
    public String getTargetNotFoundMessage() {
        return RefactoringBundle.message("error.wrong.caret.position.method.or.class.name");
    }

    @Nullable
    @Override
    public PsiElement findTargetMember(PsiFile file, Editor editor) {
        // Returns the raw leaf at the caret offset rather than a method;
        // findTargetMember(PsiElement) then turns it into the enclosing declaration.
        return file.findElementAt(editor.getCaretModel().getOffset());
    }

    @Nullable
    @Override
    public PsiElement findTargetMember(PsiElement element) {
        // Walks up to the nearest enclosing method declaration, giving null when the element is
        // not inside one.
        return PsiTreeUtil.getParentOfType(element, ApexMethodDeclaration.class);
    }

    /**
     * Zero or several elements, or a single one that is not a method declaration, return without
     * any message. Delegation is disabled, and the method is the context for the dialog's code
     * fragments.
     */
    public void invoke(@NotNull Project project, @NotNull PsiElement[] elements, @Nullable DataContext dataContext) {
        PsiElement element = elements.length == 1 ? elements[0] : null;
        if (element instanceof ApexMethodDeclaration) {
            ApexMethodDeclaration method = (ApexMethodDeclaration) element;
            ApexMethodDescriptor methodDescriptor = new ApexMethodDescriptor(method);
            DialogWrapper dialog = new ApexChangeSignatureDialog(project, methodDescriptor, false, method);
            dialog.show();
        }

    }
}
