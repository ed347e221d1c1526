/*
 * Keyword completion participant for SOQL, built on the Apex keyword participant: each instance
 * wraps one keyword element type plus the tail inserted after it, with a space as the default. It
 * also supplies leaf walkers that skip whitespace and a null-tolerant element-type lookup, and it
 * accepts every completion position without a check of its own.
 */
package com.norvadex.soql.completion.keywords;

import com.intellij.codeInsight.TailType;
import com.intellij.codeInsight.completion.CompletionParameters;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ProcessingContext;
import com.norvadex.apex.ide.completion.providers.keywords.ApexKeywordCompletion;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SoqlKeywordCompletion extends ApexKeywordCompletion {

    public SoqlKeywordCompletion(@NotNull IElementType keyword) {
        this(keyword, TailType.SPACE);
    }

    public SoqlKeywordCompletion(@NotNull IElementType keyword, TailType tailType) {
        super(keyword, tailType);
    }

    @Nullable
    public static IElementType getElementTypeFromPsi(final @Nullable PsiElement psi) {
        // Returns null for a null element instead of failing; otherwise reads the type from the
        // element's AST node.
        return psi != null ? psi.getNode().getElementType() : null;
    }

    public interface LeafIteratorWithSkipWhiteSpaces extends LeafIterator {
        LeafIterator FORWARD = new LeafIteratorWithSkipWhiteSpaces() {
            @Nullable
            @Override
            public PsiElement next(@NotNull PsiElement psi) {
                // Takes the next leaf, then keeps stepping forward with LeafIterator's own FORWARD
                // walker while the leaf is whitespace; a null leaf at the end of the tree is
                // returned unchanged.
                return skipWhiteSpaces(PsiTreeUtil.nextLeaf(psi), LeafIterator.FORWARD);
            }
        };

        LeafIterator BACKWARD = new LeafIteratorWithSkipWhiteSpaces() {
            @Nullable
            @Override
            public PsiElement next(@NotNull PsiElement psi) {
                // Mirror of FORWARD: takes the previous leaf and walks backward past whitespace
                // with LeafIterator's BACKWARD walker.
                return skipWhiteSpaces(PsiTreeUtil.prevLeaf(psi), LeafIterator.BACKWARD);
            }
        };
    }

    /**
     * Returns psi itself when it is not whitespace, otherwise the first non-whitespace element the
     * walker reaches; null ends the loop because instanceof is false for it.
     */
    private static PsiElement skipWhiteSpaces(PsiElement psi, LeafIterator walker) {
        while (psi instanceof PsiWhiteSpace) {
            psi = walker.next(psi);
        }
        return psi;
    }

    /**
     * Always applicable
     */
    @Override
    protected boolean isApplicable(CompletionParameters parameters, ProcessingContext context) {
        // Whether the keyword is offered is decided by SoqlKeywordCompletionProvider before it
        // calls addCompletionVariants.
        return true;
    }
}
