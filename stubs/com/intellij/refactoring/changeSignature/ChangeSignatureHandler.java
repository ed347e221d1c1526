// Stand-in for IntelliJ Platform's ChangeSignatureHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.changeSignature;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.RefactoringActionHandler;

import org.jetbrains.annotations.Nullable;

public interface ChangeSignatureHandler extends RefactoringActionHandler {
    @Nullable
    PsiElement findTargetMember(PsiFile file, Editor editor);

    @Nullable
    PsiElement findTargetMember(PsiElement element);

    @Nullable
    String getTargetNotFoundMessage();
}
