/*
 * Offers its keyword after a name list that follows THEN, as in "THEN Account ". The name path is
 * always taken, so THEN alone directly before the caret does not qualify.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordElseCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordElseCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        return true;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.THEN };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return false;
    }
}
