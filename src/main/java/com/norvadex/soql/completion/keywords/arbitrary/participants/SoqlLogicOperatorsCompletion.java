/*
 * Offers a SOQL logic operator keyword only when the caret follows a finished comparison.
 * isKeywordSuitable walks leaves backward from the caret, skipping whitespace, and stops at the
 * first leaf whose parent is a condition expression. The first comparison-related leaf met on the
 * way decides the result.
 */
package com.norvadex.soql.completion.keywords.arbitrary.participants;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.completion.providers.keywords.ApexKeywordCompletion;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.gen.soql.psi.SoqlComparisonOperator;
import com.norvadex.gen.soql.psi.SoqlConditionExpression;
import com.norvadex.gen.soql.psi.SoqlFieldValue;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;
import com.norvadex.soql.completion.keywords.arbitrary.SoqlArbitraryKeywordCompletion;

import org.jetbrains.annotations.NotNull;

public class SoqlLogicOperatorsCompletion extends SoqlArbitraryKeywordCompletion {

    public SoqlLogicOperatorsCompletion(@NotNull IElementType keyword) {
        super(keyword);
    }

    @Override
    protected boolean isKeywordSuitable(PsiElement psi, Editor editor) {
        ApexKeywordCompletion.LeafIterator prev = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;
        ApexKeywordCompletion.LeafIterator next = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.FORWARD;
        // Start from the first non-whitespace leaf before the caret, not the caret leaf itself.
        PsiElement cur = prev.next(psi);
        // Reaching the start of the text or a condition-expression boundary ends the search with
        // false.
        while(cur != null && !(cur.getParent() instanceof SoqlConditionExpression)) {
            // A value directly preceded by an operator, as in "Name = 'x' |", is a complete
            // comparison.
            if(cur.getParent() instanceof SoqlFieldValue && prev.next(cur).getParent() instanceof SoqlComparisonOperator) {
                return true;
            } else if(cur.getParent() instanceof SoqlComparisonOperator) {
                if(getElementTypeFromPsi(cur) == SoqlElementTypeHolder.LIKE) {
                    // The LIKE case passes only when a string literal follows it, as in "Name LIKE
                    // 'a%' |".
                    return getElementTypeFromPsi(next.next(cur)) == SoqlElementTypeHolder.STRING_LITERAL;
                } else {
                    return false;
                }
            }
            cur = prev.next(cur);
        }
        return false;
    }

    @Override
    public boolean allowToCheckSuggestKeywords() {
        return true;
    }
}
