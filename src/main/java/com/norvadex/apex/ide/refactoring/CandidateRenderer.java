package com.norvadex.apex.ide.refactoring;

import com.intellij.util.Function;
import com.norvadex.apex.ide.util.ApexPsiExpressionTrimRenderer;
import com.norvadex.gen.apex.psi.ApexExpression;

/**
 * The text of a candidate expression in the chooser: its first line, cut at 100 characters.
 */
public class CandidateRenderer<T extends ApexExpression> implements Function<T, String> {
    /**
     * Called once for each candidate the chooser lists, so every entry shows as a single short
     * line.
     */
    @Override
    public String fun(T candidate) {
        return ApexPsiExpressionTrimRenderer.render(candidate);
    }
}
