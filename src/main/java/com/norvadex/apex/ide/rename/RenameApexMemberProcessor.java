/*
 * Shared base for Apex member rename processors, giving subclasses a check that refuses in-memory
 * light PSI elements.
 */
package com.norvadex.apex.ide.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.light.LightElement;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;

public abstract class RenameApexMemberProcessor extends RenamePsiElementProcessor {
    protected static boolean isLightElement(PsiElement psiElement) {
        // Light elements are excluded from renaming.
        return psiElement instanceof LightElement;
    }
}
