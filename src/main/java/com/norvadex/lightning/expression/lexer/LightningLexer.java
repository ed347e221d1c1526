/*
 * Wraps the generated flex lexer and regroups its fine-grained tokens into coarse ones. A run of
 * tokens before an expression start becomes one TEMPLATE_HTML_TEXT token, and everything between a
 * start delimiter and the next LIGHTNING_EXPR_END becomes one APEX_EXPRESSION_INJECTION token.
 * lookAhead drives this, and the delimiters themselves are emitted as separate tokens.
 */
package com.norvadex.lightning.expression.lexer;

import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.lexer.LookAheadLexer;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.lightning.LightningElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LightningLexer extends LookAheadLexer {
  public LightningLexer() {
    super(new FlexAdapter(new _LightningLexer()));
  }

  @Override
  protected void lookAhead(@NotNull final Lexer baseLexer) {
    if (!isExprStart(baseLexer.getTokenType())) {
      consumeTemplateHtmlText(baseLexer);
    }
    // The start delimiter is emitted as its own token before the body is grouped.
    if (isExprStart(baseLexer.getTokenType())) {
      advanceLexer(baseLexer);
      consumeExpressionBody(baseLexer);
    }

    // The superclass emits the current token as it stands, which after a body is the
    // LIGHTNING_EXPR_END delimiter.
    super.lookAhead(baseLexer);
  }

  private static boolean isExprStart(@Nullable IElementType tokenType) {
    return LightningElementTypeHolder.LIGHTNING_BOUND_EXPR_START == tokenType ||
           LightningElementTypeHolder.LIGHTNING_UNBOUND_EXPR_START == tokenType;
  }

  private void consumeTemplateHtmlText(@NotNull final Lexer baseLexer) {
    // At end of input there is nothing to group, so no empty token is added.
    if (baseLexer.getTokenType() == null) return;
    IElementType type;
    while ((type = baseLexer.getTokenType()) != null && !isExprStart(type)) {
      baseLexer.advance();
    }

    // The HTML token ends where the stopping token begins: at the next expression start, or at the
    // end of the text.
    addToken(baseLexer.getTokenStart(), LightningElementTypes.TEMPLATE_HTML_TEXT);
  }

  private void consumeExpressionBody(@NotNull final Lexer baseLexer) {
    IElementType type;

    while ((type = baseLexer.getTokenType()) != null && LightningElementTypeHolder.LIGHTNING_EXPR_END != type) {
      final LexerPosition currentPosition = baseLexer.getCurrentPosition();

      final boolean nextTokenIsExprEnd = LightningElementTypeHolder.LIGHTNING_EXPR_END == baseLexer.getTokenType();

      baseLexer.restore(currentPosition);

      if (nextTokenIsExprEnd) {
        break;
      }

      baseLexer.advance();
    }

    // The body token ends at the start of LIGHTNING_EXPR_END, or at the end of the text if the
    // expression is never closed.
    addToken(baseLexer.getTokenStart(), LightningElementTypes.APEX_EXPRESSION_INJECTION);
  }
}
