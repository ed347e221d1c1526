/*
 * Filters template language error highlights around bound and unbound expression start tokens,
 * limited to files viewed through LightningFileViewProvider.
 */
package com.norvadex.lightning.expression;

import com.intellij.codeInsight.highlighting.TemplateLanguageErrorFilter;
import com.intellij.psi.tree.TokenSet;
import com.norvadex.gen.lightning.LightningElementTypeHolder;

public class LightningHighlightErrorFilter extends TemplateLanguageErrorFilter {
    protected LightningHighlightErrorFilter() {
        super(TokenSet.create(LightningElementTypeHolder.LIGHTNING_BOUND_EXPR_START, LightningElementTypeHolder.LIGHTNING_UNBOUND_EXPR_START), LightningFileViewProvider.class);
    }
}
