/*
 * Registers two providers for basic code completion in Apex. One runs when the caret is inside an
 * SObject creator expression. The other runs when an unqualified identifier sits where a field's
 * type would go, directly in a class body. The platform tests the caret element against each
 * pattern given to extend and runs the providers whose pattern matches. fillCompletionVariants
 * only delegates to the superclass, so every suggestion comes from these registrations.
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
import com.norvadex.apex.ide.completion.providers.GenerateMemberCompletionProvider;
import com.norvadex.apex.ide.completion.providers.SObjectCreatorCompletionProvider;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.gen.apex.psi.ApexClassDeclaration;
import com.norvadex.gen.apex.psi.ApexFieldDeclaration;
import com.norvadex.gen.apex.psi.ApexModifierList;
import com.norvadex.gen.apex.psi.ApexQualifiedTypeRef;
import com.norvadex.gen.apex.psi.ApexType;
import com.norvadex.gen.apex.psi.ApexTypeReference;

import org.jetbrains.annotations.NotNull;

public class ApexCompletionContributor extends CompletionContributor {
    /**
     * The SObject-creator position test comes from ApexPatterns, so both patterns are built once
     * and shared by every contributor instance.
     */
    private static final ElementPattern<PsiElement> SOBJECT_CREATOR = ApexPatterns.insideSObjectCreator();
    // An unqualified identifier typed where a field type would go, directly in a class body and not after modifiers
    private static final ElementPattern<PsiElement> GENERATE_MEMBER =
            PlatformPatterns.psiElement().withElementType(ApexElementTypeHolder.NAME_IDENTIFIER)
                    .withSuperParent(1, PlatformPatterns.psiElement(ApexTypeReference.class)).withSuperParent(2, PlatformPatterns.psiElement(ApexQualifiedTypeRef.class)).withSuperParent(3, PlatformPatterns.psiElement(ApexType.class)).withSuperParent(4, PlatformPatterns.psiElement(ApexFieldDeclaration.class)).withSuperParent(5, PlatformPatterns.psiElement(ApexClassDeclaration.class))
            .andNot(PlatformPatterns.psiElement().afterLeaf(PlatformPatterns.psiElement().withText(".")))
            .andNot(PlatformPatterns.psiElement().afterLeaf(PlatformPatterns.psiElement().inside(PlatformPatterns.psiElement(ApexModifierList.class))));

    /**
     * Both providers are registered for CompletionType.BASIC only, so other completion types never
     * reach them.
     */
    public ApexCompletionContributor() {
        extend(CompletionType.BASIC, SOBJECT_CREATOR, new SObjectCreatorCompletionProvider());
        extend(CompletionType.BASIC, GENERATE_MEMBER, new GenerateMemberCompletionProvider());
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        // The superclass runs the providers registered through extend whose pattern accepts the
        // position, so leaving this call out would disable both providers.
        super.fillCompletionVariants(parameters, result);
    }
}
