// Stand-in for IntelliJ Platform's IdeView (not in the core jar): only the members this plug-in calls.
package com.intellij.ide;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface IdeView {
    @NotNull
    PsiDirectory[] getDirectories();

    void selectElement(@NotNull PsiElement element);
}
