/*
 * Base-layer highlighter for Lightning text: it lexes with LightningLexer, colours expression
 * start and end delimiters as parentheses, and puts the expression background key under every
 * token.
 */
package com.norvadex.lightning.expression;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.lightning.LightningElementTypeHolder;
import com.norvadex.lightning.expression.lexer.LightningLexer;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class LightningSyntaxHighlighter extends SyntaxHighlighterBase {
  private static final Map<IElementType, TextAttributesKey> ourElement2AttributesKeyMap =
    new HashMap<IElementType, TextAttributesKey>();

  static {
    fillMap(
      ourElement2AttributesKeyMap,
      DefaultLanguageHighlighterColors.PARENTHESES,
      LightningElementTypeHolder.LIGHTNING_BOUND_EXPR_START, LightningElementTypeHolder.LIGHTNING_EXPR_END);

    // LIGHTNING_EXPR_END appears in both calls. Both map it to PARENTHESES, so the second entry
    // for it changes nothing.
    fillMap(
      ourElement2AttributesKeyMap,
      DefaultLanguageHighlighterColors.PARENTHESES,
      LightningElementTypeHolder.LIGHTNING_UNBOUND_EXPR_START, LightningElementTypeHolder.LIGHTNING_EXPR_END);
  }

  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    return new LightningLexer();
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // pack places EXPR_BACKGROUND first and the mapped key second. Tokens missing from the map
    // yield null, which pack drops, so they get the background alone.
    return
      pack(LightningHighlighterColors.EXPR_BACKGROUND, ourElement2AttributesKeyMap.get(tokenType));
  }
}
