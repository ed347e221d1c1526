/*
 * Maps Apex lexer token types to color keys for editor highlighting. A static block fills one
 * shared lookup table once, when the class loads. getHighlightingLexer supplies the lexer whose
 * tokens are colored, and getTokenHighlights turns each token type into the key stored for it in
 * that table.
 */
package com.norvadex.apex.ide.highlight;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.apex.lexer.ApexLexer;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class ApexSyntaxHighlighter extends SyntaxHighlighterBase {

  /**
   * Written only in the static block and read-only afterwards, so all highlighter instances share
   * it without locking. A token type with no entry gets no color.
   */
  private static final Map<IElementType, TextAttributesKey> ourElement2AttributesKeyMap;

  static {

    ourElement2AttributesKeyMap = new HashMap<IElementType, TextAttributesKey>();

    // fillMap puts entries into the map, so if a token type is filled twice the later call wins.
    // The order of these calls matters only for such repeats.
    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.PARENTHS, ApexElementTypeHolder.LPAREN, ApexElementTypeHolder.RPAREN);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.BRACES, ApexElementTypeHolder.LBRACE, ApexElementTypeHolder.RBRACE);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.BRACKETS, ApexElementTypeHolder.LBRACKET, ApexElementTypeHolder.RBRACKET);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.COMMA, ApexElementTypeHolder.COMMA);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.STRING, ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.STRING, ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.NUMBER, ApexElementTypeHolder.LONG_LITERAL);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.NUMBER, ApexElementTypeHolder.INTEGER_LITERAL);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.NUMBER, ApexElementTypeHolder.DECIMAL_LITERAL);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.COMMA, ApexElementTypeHolder.COMMA);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.DOT, ApexElementTypeHolder.DOT);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.SEMICOLON, ApexElementTypeHolder.SEMICOLON);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.BAD_CHARACTER, TokenType.BAD_CHARACTER);

    // These set-based calls use the other fillMap overload, which takes the token set first and
    // the key last. Booleans reuse KEYWORD, so they follow the keyword setting in the color
    // scheme.
    fillMap(ourElement2AttributesKeyMap, ApexElementTypeSets.KEYWORDS, ApexSyntaxHighlighterColors.KEYWORD);

    fillMap(ourElement2AttributesKeyMap, ApexElementTypeSets.OPERATORS, ApexSyntaxHighlighterColors.OPERATIONS);

    fillMap(ourElement2AttributesKeyMap, ApexElementTypeSets.BOOLEANS, ApexSyntaxHighlighterColors.KEYWORD);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.LINE_COMMENT, ApexElementTypeSets.LINE_COMMENT);

    fillMap(ourElement2AttributesKeyMap, ApexSyntaxHighlighterColors.BLOCK_COMMENT, ApexElementTypeSets.BLOCK_COMMENT);

  }


  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    // A new lexer is returned on each call because a lexer keeps position state while it runs, and
    // separate runs must not share it.
    return new ApexLexer();
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // pack turns a missing entry (null) into an empty array, meaning default text, and turns a
    // found key into a one-element array.
    return pack(ourElement2AttributesKeyMap.get(tokenType));
  }

}
