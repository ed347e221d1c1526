/*
 * Suppresses error highlights from the HTML tree of Visualforce files next to expression-start
 * tokens, using the platform's template language error filter.
 */
package com.norvadex.visualforce.expression;

import com.intellij.codeInsight.highlighting.TemplateLanguageErrorFilter;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;

public class VisualforceHighlightErrorFilter extends TemplateLanguageErrorFilter {
    protected VisualforceHighlightErrorFilter() {
        super(TokenSet.create(VisualforceElementTypeHolder.VF_EXPR_START), VisualforceFileViewProvider.class);
    }
}
