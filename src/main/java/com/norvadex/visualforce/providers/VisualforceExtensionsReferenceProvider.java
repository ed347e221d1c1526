/*
 * Handles the comma-separated Extensions attribute of apex:page, with each listed class built as a
 * class reference through the base provider. Constructor fitness and the quick-fix kind are the
 * only behaviours it changes.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.actions.ApexCreateClassKind;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.visualforce.annotators.VisualforceClassReferenceAnnotator;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Reference provider for the apex:page component Extensions attribute.
 */
public class VisualforceExtensionsReferenceProvider extends VisualforceClassReferenceProvider{

    public VisualforceExtensionsReferenceProvider() {
        super(COMMA_SEPARATED_ATTRIBUTE_PARSER);
    }

    @Override
    protected boolean hasApplicableConstructor(@NotNull List<ApexPsiConstructorDeclaration> constructors) {
        // Delegates to the annotator's extensions check, so completion ranking and annotation
        // judge constructors by the same rule.
        return VisualforceClassReferenceAnnotator.hasExtensionsConstructor(constructors);
    }

    @NotNull
    @Override
    protected VFApexControllerReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement resolvedElement, @Nullable ApexXmlNamespaceReference namespaceReference, boolean soft) {
        // The anonymous subclass changes only the quick-fix kind, so creating a missing class from
        // here yields a controller extension.
        return new VFApexControllerReference(element, range, resolvedElement, namespaceReference, soft){
            @NotNull
            @Override
            protected ApexCreateClassKind getControllerKind() {
                return ApexCreateClassKind.CONTROLLER_EXTENSION;
            }
        };
    }
}
