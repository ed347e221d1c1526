/*
 * Narrows the platform name-identifier owner contract so that an implementing element's identifier
 * is never null.
 */
package com.norvadex.apex.psi.owner;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNameIdentifierOwner;

import org.jetbrains.annotations.NotNull;

/**
 * @see com.intellij.psi.PsiNameIdentifierOwner
 */
public interface ApexNameIdentifierOwner extends PsiNameIdentifierOwner {

    @Override
    @NotNull
    PsiElement getNameIdentifier();
}
