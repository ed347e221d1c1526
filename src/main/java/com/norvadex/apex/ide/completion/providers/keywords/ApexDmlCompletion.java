/*
 * Offers one DML keyword, given as a string, with a trailing space, and only inside a method,
 * property or constructor.
 */
package com.norvadex.apex.ide.completion.providers.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;

public class ApexDmlCompletion extends ApexInsideMethodCompletion {

    @NotNull
    private final String myDmlKeyword;

    public ApexDmlCompletion(@NotNull String dmlKeyword) {
        super(ApexElementTypeHolder.DML_KEYWORD, TailType.SPACE, null);
        myDmlKeyword = dmlKeyword;
    }

    @Override
    protected LookupElementBuilder createLookupElementBuilder(IElementType keyword) {
        return LookupElementBuilder.create(myDmlKeyword)
                .bold();
    }

}
