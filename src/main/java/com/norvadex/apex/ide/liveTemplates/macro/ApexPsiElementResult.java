package com.norvadex.apex.ide.liveTemplates.macro;

import com.intellij.codeInsight.template.Result;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

/**
 * A macro result that keeps the element it stands for, so that another macro can take the element
 * itself; as text it is the element's name.
 */
public class ApexPsiElementResult implements Result {
    private final PsiElement myElement;

    public ApexPsiElementResult(@NotNull PsiElement element) {
        myElement = element;
    }

    @NotNull
    public PsiElement getElement() {
        return myElement;
    }

    @Override
    public String toString() {
        String name = myElement instanceof PsiNamedElement ? ((PsiNamedElement) myElement).getName() : null;
        // Falls back to the element's source text when the element is not named or its name is
        // null.
        return name != null ? name : myElement.getText();
    }
}
