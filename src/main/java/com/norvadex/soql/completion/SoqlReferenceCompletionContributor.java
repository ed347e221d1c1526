/*
 * Registers the SOQL reference completion provider for basic completion at positions matched by
 * the Apex pattern for SOQL references. The fillCompletionVariants override only calls the base
 * class, so every candidate comes from the provider registered in the constructor.
 */
package com.norvadex.soql.completion;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.codeInsight.completion.CompletionResultSet;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.norvadex.apex.ide.completion.patterns.ApexPatterns;

import org.jetbrains.annotations.NotNull;

public class SoqlReferenceCompletionContributor extends CompletionContributor {
    /**
     * Built once and shared by all instances of the contributor.
     */
    private static final PsiElementPattern.Capture<PsiElement> SOQL_REFERENCE = ApexPatterns.soqlReference();

    public SoqlReferenceCompletionContributor() {
        extend(CompletionType.BASIC, SOQL_REFERENCE, new SoqlReferenceCompletionProvider());
    }

    @Override
    public void fillCompletionVariants(@NotNull CompletionParameters parameters, @NotNull CompletionResultSet result) {
        super.fillCompletionVariants(parameters, result);
    }
}
