/*
 * Resolves the `controller` attribute of a Lightning component to an Apex class by reusing the
 * Visualforce class-reference logic with a single-value attribute parser. It swaps in its own
 * reference type and accepts any class, whatever constructors it declares.
 */
package com.norvadex.lightning.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.visualforce.providers.VisualforceClassReferenceProvider;
import com.norvadex.visualforce.providers.VisualforceReferenceProvider;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Provides references from `controller="TEST"` in an <aura:component> tag to the class representing the filename "TEST"
 */
public class LightningControllerReferenceProvider extends VisualforceClassReferenceProvider {

    public LightningControllerReferenceProvider() {
        // The single-attribute parser treats the whole attribute value as one class name, unlike
        // the comma-separated parser used for interface lists.
        super(SINGLE_ATTRIBUTE_PARSER);
    }

    @Override
    protected @NotNull VFApexControllerReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement resolvedElement, VisualforceReferenceProvider.ApexXmlNamespaceReference namespaceReference, boolean soft) {
        return new LightningClassReference(element, range, resolvedElement, namespaceReference, soft);
    }

    /**
     * Returns true for every list, the empty list included, so this check never filters a class
     * out because of its constructors.
     */
    @Override
    protected boolean hasApplicableConstructor(List<ApexPsiConstructorDeclaration> constructors) {
        return true;
    }

    /**
     * Adds no behavior of its own; each argument goes straight to the Visualforce controller
     * reference.
     */
    private class LightningClassReference extends VFApexControllerReference {
        public LightningClassReference(PsiElement element, TextRange textRange, PsiElement clazz, VisualforceReferenceProvider.ApexXmlNamespaceReference packageReference, boolean soft) {
            super(element, textRange, clazz, packageReference, soft);
        }
    }
}
