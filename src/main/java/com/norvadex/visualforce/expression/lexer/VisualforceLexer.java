/*
 * Wraps the generated flex lexer and merges its tokens: each run outside an expression becomes one
 * TEMPLATE_HTML_TEXT token and each run inside one becomes one APEX_EXPRESSION_INJECTION token,
 * with expression start and end tokens kept separate. The look-ahead base class hands out the
 * tokens each lookAhead call adds, in order.
 */
package com.norvadex.visualforce.expression.lexer;

import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.lexer.LookAheadLexer;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;

import org.jetbrains.annotations.NotNull;

public class VisualforceLexer extends LookAheadLexer {
    public VisualforceLexer() {
        super(new FlexAdapter(new _VisualforceLexer()));
    }

    @Override
    protected void lookAhead(@NotNull final Lexer baseLexer) {
        // Text before an expression is merged first; then, if an expression starts, its start
        // token is emitted alone, the body merged, and super.lookAhead emits the token that ended
        // the body. For HTML, start, three body tokens, end, one call yields four tokens: HTML,
        // start, one injection covering the three, end.
        if (!VisualforceElementTypeHolder.VF_EXPR_START.equals(baseLexer.getTokenType())) {
            consumeTemplateHtmlText(baseLexer);
        }
        if (VisualforceElementTypeHolder.VF_EXPR_START.equals(baseLexer.getTokenType())) {
            advanceLexer(baseLexer);
            consumeExpressionBody(baseLexer);
        }

        super.lookAhead(baseLexer);
    }

    /**
     * Reads HTML template text until {@link VisualforceElementTypeHolder#VF_EXPR_START}.
     */
    private void consumeTemplateHtmlText(@NotNull Lexer baseLexer) {
        if (baseLexer.getTokenType() == null) {
            return; // EOF
        }

        while (true) {
            final IElementType tokenType = baseLexer.getTokenType();
            if (tokenType == null || VisualforceElementTypeHolder.VF_EXPR_START == tokenType) {
                break;
            }
            baseLexer.advance(); // Lookahead
        }

        // The merged token ends where the expression start or end of input begins; the checks in
        // lookAhead and above ensure at least one token was consumed.
        addToken(baseLexer.getTokenStart(), VisualforceElementTypes.TEMPLATE_HTML_TEXT);
    }

    /**
     * Reads tokens until {@link VisualforceElementTypeHolder#VF_EXPR_END}.
     */
    private void consumeExpressionBody(@NotNull Lexer baseLexer) {
        while (true) {
            IElementType tokenType = baseLexer.getTokenType();
            if (tokenType == null) {
                break;
            }

            if (VisualforceElementTypeHolder.VF_EXPR_END == tokenType) {
                break;
            }

            final LexerPosition currentPosition = baseLexer.getCurrentPosition();
            final boolean shouldExit = VisualforceElementTypeHolder.VF_EXPR_END == baseLexer.getTokenType();
            baseLexer.restore(currentPosition);
            if (shouldExit) {
                break;
            }

            baseLexer.advance(); // lookahead
        }
        addToken(baseLexer.getTokenStart(), VisualforceElementTypeHolder.APEX_EXPRESSION_INJECTION);
    }
}
