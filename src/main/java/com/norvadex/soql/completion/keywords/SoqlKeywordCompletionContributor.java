/*
 * Hooks the SOQL keyword provider into basic code completion, limiting it to PSI elements whose
 * language is exactly the SOQL language.
 */
package com.norvadex.soql.completion.keywords;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.PatternCondition;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.util.ProcessingContext;
import com.norvadex.soql.lang.SoqlLanguage;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordCompletionContributor extends CompletionContributor {

    public SoqlKeywordCompletionContributor() {
        extend(CompletionType.BASIC,
                PlatformPatterns.psiElement()
                        .with(new PatternCondition<PsiElement>("SoqlLanguage") {
                            @Override
                            public boolean accepts(@NotNull final PsiElement psiElement,
                                                   final ProcessingContext context) {
                                // Identity comparison with the singleton language instance, so
                                // elements of any other language, such as surrounding Apex code,
                                // get no SOQL keywords from this provider.
                                return psiElement.getLanguage() == SoqlLanguage.INSTANCE;
                            }
                        }),
                new SoqlKeywordCompletionProvider());
    }
}
