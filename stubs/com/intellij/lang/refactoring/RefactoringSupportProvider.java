// Stand-in for IntelliJ Platform's RefactoringSupportProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.refactoring;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringActionHandler;
import com.intellij.refactoring.changeSignature.ChangeSignatureHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class RefactoringSupportProvider {
    public boolean isInplaceRenameAvailable(@NotNull PsiElement element, @Nullable PsiElement context) {
        return false;
    }

    @Nullable
    public RefactoringActionHandler getIntroduceVariableHandler() {
        return null;
    }

    @Nullable
    public RefactoringActionHandler getIntroduceConstantHandler() {
        return null;
    }

    @Nullable
    public ChangeSignatureHandler getChangeSignatureHandler() {
        return null;
    }
}
