package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.norvadex.apex.psi.ApexPsiNamespace;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract base class for reference providers of visualforce attributes without namespaces
 * that is:
 * providers that still reference Apex types but belong to attributes that can
 * not provide a namespace.
 */
public abstract class VisualforceNoNamespaceReferenceProvider<R extends PsiReference> extends VisualforceReferenceProvider<R> {
    public VisualforceNoNamespaceReferenceProvider(AttributeParser parser) {
        super(parser);
    }

    /**
     * These attributes cannot carry a namespace, so no prefix is ever split off the value.
     */
    @Override
    protected boolean isNamespaceAllowed() {
        return false;
    }

    /**
     * Always returns null in spite of the NotNull annotation; callers reach it only when
     * namespaces are allowed, which this class never permits.
     */
    @NotNull
    @Override
    protected ApexXmlNamespaceReference createNamespaceReference(@NotNull PsiElement element, @NotNull TextRange textRange, @Nullable ApexPsiNamespace resolvedElement, boolean soft) {
        return null;
    }

    /**
     * No namespace is ever resolved, so every name is looked up without qualification.
     */
    @Nullable
    @Override
    protected ApexPsiNamespace resolveNamespaceReference(@NotNull String namespace, @NotNull PsiElement context) {
        return null;
    }
}
