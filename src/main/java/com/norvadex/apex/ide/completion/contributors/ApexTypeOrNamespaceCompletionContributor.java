/*
 * Offers basic code completion for Apex type and namespace names by pairing three PSI position
 * patterns with three providers in the constructor: annotation names, the SObject named in a
 * trigger declaration, and general Apex references. When completion is requested, the platform
 * base class checks the caret element against each registered pattern and runs the provider for
 * every pattern that matches.
 */
package com.norvadex.apex.ide.completion.contributors;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.ide.completion.providers.types.AnnotationNameCompletionProvider;
import com.norvadex.apex.ide.completion.providers.types.TriggerSObjectNameCompletionProvider;
import com.norvadex.apex.ide.completion.providers.types.TypeOrNamespaceCompletionProvider;
import com.norvadex.gen.apex.psi.ApexTriggerSObject;
import com.norvadex.gen.apex.psi.ApexTypeReference;

import org.jetbrains.annotations.NotNull;

/**
 * Completion contributor for apex types and namespaces.
 * <p>
 * Apex types/refrences can be located in the following areas:
 * *General Use
 * *Apex Annotations
 * *Trigger SObject of declaration (after "on" keyword)
 */
public class ApexTypeOrNamespaceCompletionContributor extends CompletionContributor
{
    private static final ElementPattern<PsiElement> ANNOTATION_NAME = ApexPatterns.isAnnotationName();

    /**
     * Matches only an element whose parent is a type reference, whose grandparent is a trigger
     * SObject, and whose previous leaf is the text "on", such as the name after "on" in a trigger
     * header.
     */
    private static final ElementPattern<PsiElement> TRIGGER_SOBJECT_NAME = PlatformPatterns
            .psiElement().withSuperParent(1, PlatformPatterns.psiElement(ApexTypeReference.class)).withSuperParent(2, PlatformPatterns.psiElement(ApexTriggerSObject.class))
            .afterLeaf(PlatformPatterns.psiElement().withText("on"));

    /**
     * General references are excluded when they sit inside a Visualforce or Lightning context.
     */
    private static final ElementPattern<PsiElement> TYPE_OR_NAMESPACE_GENERAL =
            ApexPatterns
                    .apexReference()
                    .andNot(ApexPatterns.insideVisualforceContext())
                    .andNot(ApexPatterns.insideLightningContext());

    public ApexTypeOrNamespaceCompletionContributor()
    {
        // Each provider is registered for BASIC completion only, so other completion types do not
        // reach these providers.
        extend(CompletionType.BASIC, ANNOTATION_NAME, new AnnotationNameCompletionProvider());
        extend(CompletionType.BASIC, TRIGGER_SOBJECT_NAME, new TriggerSObjectNameCompletionProvider());
        extend(CompletionType.BASIC, TYPE_OR_NAMESPACE_GENERAL, new TypeOrNamespaceCompletionProvider());
    }

    @Override
    public void fillCompletionVariants(@NotNull final CompletionParameters parameters, @NotNull final CompletionResultSet result)
    {
        // Adds no behaviour of its own; the base class runs the providers whose patterns match
        // this position.
        super.fillCompletionVariants(parameters, result);
    }
}
