/*
 * Offers its keyword only when the leaf directly before the caret is ASC or DESC, as in "ORDER BY
 * Name DESC ". Names are never walked over here, because the hook always refuses.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordNullsCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordNullsCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        return false;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.ASC, SoqlElementTypeHolder.DESC };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return true;
    }
}
