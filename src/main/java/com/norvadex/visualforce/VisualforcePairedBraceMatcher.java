/*
 * Tells the editor which Visualforce tokens form a brace pair. There is one pair, the expression
 * start and end tokens, and no context limits.
 */
package com.norvadex.visualforce;

import com.intellij.lang.BracePair;
import com.intellij.lang.PairedBraceMatcher;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Pairs the opening {! of a Visualforce expression with its closing }.
 */
public class VisualforcePairedBraceMatcher implements PairedBraceMatcher {
    /**
     * Not structural: an expression is matched, but is no block.
     */
    private static final BracePair[] PAIRS = new BracePair[]{
            new BracePair(VisualforceElementTypeHolder.VF_EXPR_START, VisualforceElementTypeHolder.VF_EXPR_END, false)
    };

    @Override
    public BracePair[] getPairs() {
        return PAIRS;
    }

    @Override
    public boolean isPairedBracesAllowedBeforeType(@NotNull IElementType lbraceType, @Nullable IElementType contextType) {
        // Returning true lets the closing brace be auto-inserted whatever token type follows.
        return true;
    }

    @Override
    public int getCodeConstructStart(PsiFile file, int openingBraceOffset) {
        // The construct is taken to start at the opening brace itself, never at earlier text.
        return openingBraceOffset;
    }
}
