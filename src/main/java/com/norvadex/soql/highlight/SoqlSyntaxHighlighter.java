/*
 * Colours SOQL source by mapping each token type from SoqlLexer to a colour key from
 * SoqlSyntaxHighlighterColors. The map is filled once, when the class loads, from single token
 * types and from token sets. The platform lexes text with the lexer from getHighlightingLexer and
 * asks getTokenHighlights for the keys of each token.
 */
package com.norvadex.soql.highlight;

import com.intellij.lexer.Lexer;
import com.intellij.openapi.editor.colors.TextAttributesKey;
import com.intellij.openapi.fileTypes.SyntaxHighlighterBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;
import com.norvadex.soql.lang.lexer.SoqlLexer;
import com.norvadex.soql.lang.lexer.SoqlTokenTypeSets;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class SoqlSyntaxHighlighter extends SyntaxHighlighterBase {
    /**
     * Shared by every instance; written only in the static block and read afterwards.
     */
    private static final Map<IElementType, TextAttributesKey> ourElement2AttributesKeyMap = new HashMap<IElementType, TextAttributesKey>();
    static {
        // This fillMap form takes the key first and then any number of token types.
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.PARENTHS, SoqlElementTypeHolder.LPAREN, SoqlElementTypeHolder.RPAREN);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.COMMA, SoqlElementTypeHolder.COMMA);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.STRING, SoqlElementTypeHolder.STRING_LITERAL);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.NUMBER, SoqlElementTypeHolder.INTEGER_LITERAL);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.DOT, SoqlElementTypeHolder.DOT);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.BAD_CHARACTER, TokenType.BAD_CHARACTER);

        // The token-set form takes the set first and the key last, which is the reverse order.
        fillMap(ourElement2AttributesKeyMap, SoqlTokenTypeSets.KEYWORDS, SoqlSyntaxHighlighterColors.KEYWORD);
        fillMap(ourElement2AttributesKeyMap, SoqlTokenTypeSets.OPERATIONS, SoqlSyntaxHighlighterColors.OPERATIONS);
        // Boolean literals get the keyword colour rather than a key of their own.
        fillMap(ourElement2AttributesKeyMap, SoqlTokenTypeSets.BOOLEANS, SoqlSyntaxHighlighterColors.KEYWORD);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.LINE_COMMENT, SoqlElementTypeHolder.LINE_COMMENT);
        fillMap(ourElement2AttributesKeyMap, SoqlSyntaxHighlighterColors.BLOCK_COMMENT, SoqlTokenTypeSets.BLOCK_COMMENT);
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        // A fresh lexer per call, because a lexer holds position state while scanning.
        return new SoqlLexer();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        // An unmapped token gives null here, which pack turns into an empty array, so no
        // attributes apply.
        return pack(ourElement2AttributesKeyMap.get(tokenType));
    }
}
