/*
 * Offers its keyword after a name list preceded by TYPE_OF, as in "TYPEOF What ". Because the name
 * check is always used, TYPE_OF directly before the caret does not qualify.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordWhenCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordWhenCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        return true;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.TYPE_OF };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return false;
    }
}
