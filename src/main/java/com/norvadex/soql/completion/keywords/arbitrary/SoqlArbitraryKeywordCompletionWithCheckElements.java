/*
 * Offers a keyword when a chosen token, such as SELECT or THEN, comes before the caret, possibly
 * followed by a list of names. isKeywordSuitable walks backward through non-whitespace leaves. It
 * takes one step back from the caret, steps over a function call and then one parenthesised group,
 * and then chooses between two tests. If the subclass's allowToCheckNameIdentifier accepts the
 * leaf found beyond any names, checkNameIdentifier needs a name first and then a before-element
 * behind the names. Otherwise the leaf itself must be one of getBeforeElements. Subclasses supply
 * only the hook and the token array.
 */
package com.norvadex.soql.completion.keywords.arbitrary;

import com.intellij.codeInsight.TailType;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiErrorElement;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.ide.completion.providers.keywords.ApexKeywordCompletion;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;

import org.jetbrains.annotations.NotNull;

public abstract class SoqlArbitraryKeywordCompletionWithCheckElements extends SoqlArbitraryKeywordCompletion {

    public SoqlArbitraryKeywordCompletionWithCheckElements(@NotNull IElementType keyword) {
        super(keyword);
    }

    public SoqlArbitraryKeywordCompletionWithCheckElements(@NotNull IElementType keyword, TailType tailType) {
        super(keyword, tailType);
    }

    /**
     * Stops at the first leaf that is not a name, comma or dot. For "SELECT Id, Account.Name" it
     * goes from Name back over the dot, Account, the comma and Id, and ends on SELECT.
     */
    private static PsiElement skipNameIdentifiers(PsiElement cur) {
        ApexKeywordCompletion.LeafIterator walker = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;

        // walk back over a dotted/comma-separated list of names
        while (isNameIdentifier(cur)
                || getElementTypeFromPsi(cur) == SoqlElementTypeHolder.COMMA
                || getElementTypeFromPsi(cur) == SoqlElementTypeHolder.DOT) {
            cur = walker.next(cur);
        }

        return cur;
    }

    private static boolean isNameIdentifier(PsiElement cur) {
        return getElementTypeFromPsi(cur) == SoqlElementTypeHolder.NAME_IDENTIFIER;
    }

    /**
     * Only acts on an RPAREN. It steps back to the first LPAREN it meets, so nesting is not
     * balanced. It then moves one leaf past that LPAREN and steps over one comma, so "x, (a) "
     * lands on x.
     */
    private static PsiElement skipParens(PsiElement cur) {
        ApexKeywordCompletion.LeafIterator walker = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;

        if (getElementTypeFromPsi(cur) == SoqlElementTypeHolder.RPAREN) {
            while (getElementTypeFromPsi(cur) != SoqlElementTypeHolder.LPAREN) {
                cur = walker.next(cur);
            }
            cur = walker.next(cur);
            if (getElementTypeFromPsi(cur) == SoqlElementTypeHolder.COMMA) {
                cur = walker.next(cur);
            }
        }

        return cur;
    }

    protected abstract boolean allowToCheckNameIdentifier(PsiElement cur);

    protected abstract IElementType[] getBeforeElements();

    /**
     * Linear scan. True when the leaf's type equals any entry, and false for an empty array.
     */
    protected boolean isFoundBeforeElement(PsiElement cur) {
        for (IElementType beforeEl : getBeforeElements()) {
            if (getElementTypeFromPsi(cur) == beforeEl) {
                return true;
            }
        }
        return false;
    }

    /**
     * An error element at this spot is stepped over once before the test. A leaf that is not a
     * name fails at once, so a keyword using this path is never offered directly after the
     * before-element, for example after a bare SELECT.
     */
    protected boolean checkNameIdentifier(PsiElement cur, ApexKeywordCompletion.LeafIterator walker) {
        if (cur instanceof PsiErrorElement) {
            cur = walker.next(cur);
        }
        if (getElementTypeFromPsi(cur) == SoqlElementTypeHolder.NAME_IDENTIFIER) {
            cur = skipNameIdentifiers(cur);

            if (isFoundBeforeElement(cur)) {
                return true;
            }
        }

        return false;
    }

    @Override
    protected boolean isKeywordSuitable(PsiElement cur, Editor editor) {
        ApexKeywordCompletion.LeafIterator walker = SoqlKeywordCompletion.LeafIteratorWithSkipWhiteSpaces.BACKWARD;

        cur = walker.next(cur);

        cur = skipFunctionArguments(cur);

        cur = skipParens(cur);

        // The hook sees the leaf beyond the names, but checkNameIdentifier gets the unskipped
        // leaf, because it must first confirm that a name is there.
        if (allowToCheckNameIdentifier(skipNameIdentifiers(cur))) {
            if (checkNameIdentifier(cur, walker)) {
                return true;
            }
        } else if (isFoundBeforeElement(cur)) {
            return true;
        }
        return false;
    }
}
