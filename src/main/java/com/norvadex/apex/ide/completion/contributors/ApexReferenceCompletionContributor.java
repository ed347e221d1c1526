/*
 * Registers a reference completion provider for basic completion at positions that match the Apex
 * reference pattern. For Apex files it also swaps the placeholder text the platform inserts at the
 * caret while it builds the file copy used for completion.
 */
package com.norvadex.apex.ide.completion.contributors;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionInitializationContext;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.ElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;
import com.norvadex.apex.ide.completion.providers.ReferenceCompletionProvider;

import org.jetbrains.annotations.NotNull;

public class ApexReferenceCompletionContributor extends CompletionContributor {
    /**
     * Built once and shared, and handed to extend so the provider runs only where this pattern
     * matches.
     */
    private static final ElementPattern<PsiElement> ENTITY_REFERENCE = ApexPatterns.apexReference();

    public ApexReferenceCompletionContributor() {
        extend(CompletionType.BASIC, ENTITY_REFERENCE, new ReferenceCompletionProvider());
    }

    @Override
    public void beforeCompletion(@NotNull CompletionInitializationContext context) {
        final PsiFile file = context.getFile();

        // the custom dummy identifier is used for Apex files only
        if(file instanceof ApexFile){
            // The placeholder ends with a semicolon, so the completion copy has one right after
            // it. Other file types keep the platform default.
            context.setDummyIdentifier("IntellijIdeaRulezzz;");
        }
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        super.fillCompletionVariants(parameters, result);
    }
}
