/*
 * Offers its keyword nearly everywhere. It is refused only when the leaf before the caret belongs
 * to a comparison operator, where a value is expected instead. It does no token or reference
 * checks of its own.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.completion.providers.keywords.ApexKeywordCompletion;
import com.norvadex.gen.soql.psi.SoqlComparisonOperator;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletion;

import org.jetbrains.annotations.NotNull;

public class SoqlKeywordUpdateCompletion extends SoqlArbitraryKeywordCompletion {

    public SoqlKeywordUpdateCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }


    @Override
    protected boolean isKeywordSuitable(PsiElement cur, Editor editor) {
        ApexKeywordCompletion.LeafIterator walker = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;

        cur = walker.next(cur);

        // A null leaf, such as no earlier non-whitespace leaf, falls through to true.
        if (cur != null && cur.getParent() instanceof SoqlComparisonOperator) {
            return false;
        }

        return true;
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return true;
    }
}
