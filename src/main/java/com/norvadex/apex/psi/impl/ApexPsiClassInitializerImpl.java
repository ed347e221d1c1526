/*
 * Reports whether a class initializer block is static, based on whether the subclass finds a
 * static element among its children.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.ApexPsiClassInitializer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiClassInitializerImpl extends ASTWrapperPsiElement implements ApexPsiClassInitializer {

    public ApexPsiClassInitializerImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Override
    public boolean isStatic() {
        // Presence alone decides: when getStatic returns null, isStatic is false.
        return getStatic()!=null;
    }

    @Nullable
    protected abstract PsiElement getStatic();
}
