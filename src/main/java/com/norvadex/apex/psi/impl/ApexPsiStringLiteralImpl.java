/*
 * A string literal whose references come only from registered reference providers, not from the
 * literal itself. getReference returns the first provider result, or null when no provider
 * contributes one.
 */
package com.norvadex.apex.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry;
import com.norvadex.apex.psi.ApexPsiStringLiteral;

import org.jetbrains.annotations.NotNull;

public class ApexPsiStringLiteralImpl extends ASTWrapperPsiElement implements ApexPsiStringLiteral {
    public ApexPsiStringLiteralImpl(@NotNull ASTNode node) {
        super(node);
    }

    @NotNull
    @Override
    public PsiReference[] getReferences() {
        return ReferenceProvidersRegistry.getReferencesFromProviders(this);
    }

    @Override
    public PsiReference getReference() {
        PsiReference[] references = getReferences();
        // When several providers contribute, the first array entry is treated as the primary
        // reference.
        return references.length == 0 ? null : references[0];
    }
}
