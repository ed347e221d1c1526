package com.norvadex.apex.ide.refactoring.changeSignature;

import com.intellij.psi.PsiElement;
import com.intellij.usageView.UsageViewDescriptor;

import org.jetbrains.annotations.NotNull;

/**
 * The usage view of a signature change: the method whose signature changes.
 */
public class ApexChangeSignatureViewDescriptor implements UsageViewDescriptor {
    private final PsiElement myMethod;

    public ApexChangeSignatureViewDescriptor(@NotNull PsiElement method) {
        myMethod = method;
    }

    @NotNull
    @Override
    public PsiElement[] getElements() {
        // The method is the only element, in a new one-element array on each call.
        return new PsiElement[]{myMethod};
    }
}
