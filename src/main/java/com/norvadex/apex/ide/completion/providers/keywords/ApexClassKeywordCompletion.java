/*
 * Offers the class keyword with a trailing space, except right after a dot, where no tail is
 * added.
 */
package com.norvadex.apex.ide.completion.providers.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.psi.PsiElement;
import com.norvadex.gen.apex.ApexElementTypeHolder;
import com.norvadex.sf.lang.resolve.SFResolveHelper;

import org.jetbrains.annotations.NotNull;

public class ApexClassKeywordCompletion extends ApexKeywordCompletion {

    private static final TailType DEFAULT_TAIL_TYPE = TailType.SPACE;

    public ApexClassKeywordCompletion() {
        super(ApexElementTypeHolder.KEYWORD_CLASS, DEFAULT_TAIL_TYPE);
    }

    @NotNull
    @Override
    protected TailType suggestTailTypeFromPosition(@NotNull PsiElement position) {
        PsiElement prevSibling = SFResolveHelper.getPrevSiblingSkipCommentsAndWSpaces(position, true);
        return SFResolveHelper.isDot(prevSibling) ? TailType.NONE : DEFAULT_TAIL_TYPE;
    }

}
