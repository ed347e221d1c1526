/*
 * Supplies references for a Visualforce controller attribute. The whole value is parsed as one
 * range, each type reference is built as a VFApexControllerReference, and whether a class has a
 * usable constructor is decided by the annotator's controller-constructor check.
 */
package com.norvadex.visualforce.providers;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.psi.declarations.member.ApexPsiConstructorDeclaration;
import com.norvadex.visualforce.annotators.VisualforceClassReferenceAnnotator;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class VisualsforceControllerReferenceProvider extends VisualforceClassReferenceProvider {
    public VisualsforceControllerReferenceProvider() {
        super(SINGLE_ATTRIBUTE_PARSER);
    }

    @NotNull
    @Override
    public VFApexControllerReference createTypeReference(@NotNull PsiElement element, @NotNull TextRange range, @Nullable PsiElement type, ApexXmlNamespaceReference namespaceReference, boolean soft) {
        return new VFApexControllerReference(element, range, type, namespaceReference, soft);
    }

    @Override
    protected boolean hasApplicableConstructor(@NotNull List<ApexPsiConstructorDeclaration> constructors) {
        // Delegates to the same static check the class reference annotator provides for
        // controllers, so both apply one rule.
        return VisualforceClassReferenceAnnotator.hasControllerConstructor(constructors);
    }

}
