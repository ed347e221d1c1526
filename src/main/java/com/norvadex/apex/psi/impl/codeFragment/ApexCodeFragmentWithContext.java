/*
 * Code fragment that remembers the PSI element it was created for and reports it as its context.
 * Resolution inside the fragment can then treat the snippet as if it sat at that element. The
 * project comes from the context element.
 */
package com.norvadex.apex.psi.impl.codeFragment;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.NotNull;

public abstract class ApexCodeFragmentWithContext extends ApexCodeFragment {
    /**
     * Also reused by subclasses in recreate so the new fragment keeps the same context.
     */
    protected final PsiElement myContext;

    protected ApexCodeFragmentWithContext(@NotNull String text, @NotNull PsiElement context, @NotNull IElementType fragmentElementType) {
        super(text, context.getProject(), fragmentElementType);
        myContext = context;
    }

    @Override
    public PsiElement getContext() {
        return this.myContext;
    }
}
