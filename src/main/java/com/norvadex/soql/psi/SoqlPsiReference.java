/*
 * Describes one polyvariant, navigable SOQL reference with a non-null name and links to its
 * neighbours. These are a left reference of the same kind and a right element, and either may be
 * null.
 */
package com.norvadex.soql.psi;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiPolyVariantReference;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SoqlPsiReference extends PsiPolyVariantReference, NavigatablePsiElement {
    @Override
    @NotNull
    String getName();

    @Nullable
    SoqlPsiReference findLeftReference();

    @Nullable
    PsiElement findRightReference();
}
