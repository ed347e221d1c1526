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

/**
 * Maps Apex lexer tokens to color keys. The lexer below must produce the same token types the map
 * is filled with, or those tokens stay uncolored.
 */
public class ApexSyntaxHighlighter extends SyntaxHighlighterBase {

  private static final Map<IElementType, TextAttributesKey> myElement2AtrbtsKeyMap;

  static {

    // Filled once at class load and only read afterwards, so all highlighter instances share it. A
    // later entry for the same token replaces an earlier one.
    myElement2AtrbtsKeyMap = new HashMap<IElementType, TextAttributesKey>();

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.PARENTHS, ApexElementTypeHolder.LPAREN, ApexElementTypeHolder.RPAREN);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.BRACES, ApexElementTypeHolder.LBRACE, ApexElementTypeHolder.RBRACE);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.BRACKETS, ApexElementTypeHolder.LBRACKET, ApexElementTypeHolder.RBRACKET);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.COMMA, ApexElementTypeHolder.COMMA);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.STRING, ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.STRING, ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.NUMBER, ApexElementTypeHolder.LONG_LITERAL);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.NUMBER, ApexElementTypeHolder.INTEGER_LITERAL);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.NUMBER, ApexElementTypeHolder.DECIMAL_LITERAL);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.COMMA, ApexElementTypeHolder.COMMA);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.DOT, ApexElementTypeHolder.DOT);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.SEMICOLON, ApexElementTypeHolder.SEMICOLON);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.BAD_CHARACTER, TokenType.BAD_CHARACTER);

    // The TokenSet overloads take the set before the key, and every member of the set gets that
    // key. Booleans reuse the keyword color.
    fillMap(myElement2AtrbtsKeyMap, ApexElementTypeSets.KEYWORDS, ApexSyntaxHighlighterColors.KEYWORD);

    fillMap(myElement2AtrbtsKeyMap, ApexElementTypeSets.OPERATORS, ApexSyntaxHighlighterColors.OPERATIONS);

    fillMap(myElement2AtrbtsKeyMap, ApexElementTypeSets.BOOLEANS, ApexSyntaxHighlighterColors.KEYWORD);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.LINE_COMMENT, ApexElementTypeSets.LINE_COMMENT);

    fillMap(myElement2AtrbtsKeyMap, ApexSyntaxHighlighterColors.BLOCK_COMMENT, ApexElementTypeSets.BLOCK_COMMENT);

  }


  @Override
  @NotNull
  public Lexer getHighlightingLexer() {
    // Each call gets a fresh lexer, because a lexer holds scanning state.
    return new ApexLexer();
  }

  @Override
  @NotNull
  public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
    // Tokens missing from the map, such as identifiers or whitespace, yield an empty array and
    // keep the default text color.
    return pack(myElement2AtrbtsKeyMap.get(tokenType));
  }

}
