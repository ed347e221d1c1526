/*
 * Gives a class declaration that has no opening brace an empty body " {\n}" at its end offset,
 * then moves the caret next to the inserted brace.
 */
package com.norvadex.apex.ide.refactoring.smartEnter;

import com.intellij.lang.SmartEnterProcessorWithFixers;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;

import org.jetbrains.annotations.NotNull;

public class ApexMissingClassBodyFixer extends SmartEnterProcessorWithFixers.Fixer<ApexSmartEnterProcessor> {
    @Override
    public void apply(@NotNull Editor editor, @NotNull ApexSmartEnterProcessor processor, @NotNull PsiElement psiElement) throws IncorrectOperationException {
        if (!(psiElement instanceof ApexClassDeclaration))
            return;

        ApexClassDeclaration psiClass = (ApexClassDeclaration) psiElement;
        if (psiClass.getLbrace() == null) {
            int offset = psiClass.getTextRange().getEndOffset();
            editor.getDocument().replaceString(offset, offset, " {\n}");
            // The caret goes to offset + 1, which is after the inserted space and before "{". A
            // declaration ending at 30 puts the caret at 31.
            editor.getCaretModel().moveToOffset(offset + 1);
        }
    }

}
