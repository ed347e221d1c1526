// Stand-in for IntelliJ Platform's PsiSearchHelper (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public interface PsiSearchHelper {
    /** The scope in which uses of the element can be found: the element's own use scope. */
    @NotNull
    SearchScope getUseScope(@NotNull PsiElement element);

    final class SERVICE {
        private SERVICE() {
        }

        @NotNull
        public static PsiSearchHelper getInstance(@NotNull Project project) {
            return PsiElement::getUseScope;
        }
    }
}
