/*
 * Offers its keyword after a name list that follows WHEN, as in "WHEN Account ". The no-argument
 * constructor fixes the keyword to THEN.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordThenCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordThenCompletion() {
        this(SoqlElementTypeHolder.THEN);
    }

    public SoqlKeywordThenCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        return true;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.WHEN };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return false;
    }
}
