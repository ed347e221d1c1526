/*
 * Accepts two shapes before the caret. A name list after SELECT takes the name path, as in "SELECT
 * Id, Name ". Any other leaf is tested directly against SELECT or END, which makes "END " qualify.
 * A bare "SELECT " ends up on the name path with no name and is rejected.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletionWithCheckElements;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordFromCompletion extends SoqlArbitraryKeywordCompletionWithCheckElements {

    public SoqlKeywordFromCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    /**
     * Receives the leaf reached after skipping names, so only a list that starts right after
     * SELECT enables the name check.
     */
    @Override
    protected boolean allowToCheckNameIdentifier(PsiElement cur) {
        if (getElementTypeFromPsi(cur) == SoqlElementTypeHolder.SELECT) {
            return true;
        }
        return false;
    }

    @Override
    protected IElementType[] getBeforeElements() {
        return new IElementType[] { SoqlElementTypeHolder.SELECT, SoqlElementTypeHolder.END };
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return false;
    }
}
