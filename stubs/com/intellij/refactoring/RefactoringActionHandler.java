// Stand-in for IntelliJ Platform's RefactoringActionHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface RefactoringActionHandler {
    void invoke(@NotNull Project project, Editor editor, PsiFile file, @Nullable DataContext dataContext);

    void invoke(@NotNull Project project, @NotNull PsiElement[] elements, @Nullable DataContext dataContext);
}
