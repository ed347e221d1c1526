/*
 * Base for SOQL keyword completions that decide from the leaves before the caret whether to offer
 * their keyword. The completion framework calls isApplicable, which hands the caret position and
 * editor to the subclass's isKeywordSuitable. The one-argument overload passes a null editor, so
 * every subclass must cope without one. The static helper lets subclasses step over a whole
 * function call when the leaf before the caret is its closing parenthesis.
 */
package com.norvadex.soql.completion.keywords.arbitrary;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.ProcessingContext;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.completion.keywords.SoqlKeywordCompletion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlArbitraryKeywordCompletion extends SoqlKeywordCompletion {

    public SoqlArbitraryKeywordCompletion(@NotNull IElementType keyword) {
        this(keyword, TailType.SPACE);
    }

    public SoqlArbitraryKeywordCompletion(@NotNull IElementType keyword, TailType tailType) {
        super(keyword, tailType);
    }

    /**
     * Returns psi unchanged unless it is an RPAREN whose parent is ARGUMENTS inside a
     * FUNCTION_CALL. In that case it climbs three more parents above the FUNCTION_CALL and returns
     * that ancestor. A lone RPAREN that closes no argument list is also returned as is, and null
     * gives null.
     */
    @Nullable
    protected static PsiElement skipFunctionArguments(@Nullable PsiElement psi) {
        if (psi == null) {
            return null;
        }

        if (getElementTypeFromPsi(psi) == SoqlElementTypeHolder.RPAREN) {
            PsiElement cur = psi.getParent();
            if (getElementTypeFromPsi(cur) == SoqlElementTypeHolder.ARGUMENTS) {
                cur = cur.getParent();
                if (getElementTypeFromPsi(cur) == SoqlElementTypeHolder.FUNCTION_CALL) {
                    return cur.getParent().getParent().getParent();
                }
            }
        }

        return psi;
    }

    /**
     * The result is exactly the subclass's verdict for the caret leaf, using the live editor so
     * that reference lookups can go through it.
     */
    @Override
    protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
        PsiElement cur = parameters.getPosition();
        if (isKeywordSuitable(cur, parameters.getEditor())) {
            return true;
        }
        return false;
    }

    /**
     * Checks a leaf without an editor, so subclasses fall back to file-level lookups.
     */
    public boolean isKeywordSuitable(PsiElement cur) {
        return isKeywordSuitable(cur, null);
    }



    protected abstract boolean isKeywordSuitable(PsiElement cur, Editor editor);

    public abstract boolean allowToCheckSuggestKeywords();
}
