/*
 * Offers its keyword after a name list preceded by ELSE or THEN. For "ELSE Name " the walk over
 * names reaches ELSE. ELSE or THEN alone directly before the caret is rejected, because a name is
 * required first.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordEndCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordEndCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        return true;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.ELSE, SoqlElementTypeHolder.THEN };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return false;
    }
}
