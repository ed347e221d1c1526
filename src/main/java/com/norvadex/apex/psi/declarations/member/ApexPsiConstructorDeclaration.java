package com.norvadex.apex.psi.declarations.member;

import com.intellij.psi.PsiNamedElement;
import com.norvadex.apex.psi.declarations.type.ApexPsiClassDeclaration;

import org.jetbrains.annotations.Nullable;

/**
 * Constructor declaration; shares parameter handling with methods through
 * ApexPsiMethodBaseDeclaration and is named so it can be renamed.
 */
public interface ApexPsiConstructorDeclaration extends ApexPsiMethodBaseDeclaration, PsiNamedElement {
    /**
     * The type that this constructor creates.
     *
     * @return the owning class, or {@code null} if it is not known.
     */
    @Nullable
    @Override
    ApexPsiClassDeclaration getOwner();
}
