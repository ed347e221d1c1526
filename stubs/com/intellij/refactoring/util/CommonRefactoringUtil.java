// Stand-in for IntelliJ Platform's CommonRefactoringUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.util;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CommonRefactoringUtil {
    /** Prints the error, as the hint the editor would show. */
    public static void showErrorHint(@NotNull Project project, @Nullable Editor editor, @NotNull String message, @NotNull String title, @Nullable String helpId) {
        System.out.println("[error] " + title + ": " + message);
    }

    /** Whether the element's file may be changed. */
    public static boolean checkReadOnlyStatus(@NotNull Project project, @NotNull PsiElement element) {
        // Does not try to make the file writable, unlike IntelliJ.
        return element.isWritable();
    }
}
