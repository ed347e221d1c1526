/*
 * Offers its keyword after a name list that follows SELECT. For "SELECT Name " the walk passes
 * Name and finds SELECT. With a bare "SELECT " the name check fails, because at least one name
 * must precede the caret.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordAsCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordAsCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        return true;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.SELECT };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return false;
    }
}
