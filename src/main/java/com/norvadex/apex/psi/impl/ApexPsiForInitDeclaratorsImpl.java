/*
 * Gives the declared type of a for-loop initializer as a type reference, as its source text and,
 * through resolution, as a type declaration; subclasses supply the type node.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.norvadex.apex.psi.ApexPsiForInitDeclarators;
import com.norvadex.apex.psi.ApexPsiTypeRef;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexType;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexPsiForInitDeclaratorsImpl extends ASTWrapperPsiElement implements ApexPsiForInitDeclarators {

    public ApexPsiForInitDeclaratorsImpl(@NotNull ASTNode node) {
        super(node);
    }

    @Nullable
    @Override
    public ApexPsiTypeDeclaration getTypeClass() {
        // Null when the written type does not resolve to a declaration.
        return getType().resolveType();
    }

    @NotNull
    @Override
    public ApexPsiTypeRef getTypeRef() {
        return getType();
    }

    @NotNull
    @Override
    public String getTypeClassName() {
        // Raw source text without resolution, so a type written as List<String> comes back exactly
        // so.
        return getType().getText();
    }

    @NotNull
    protected abstract ApexType getType();
}
