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
     * Token type to colour key; a type with no entry gets no highlighting because pack turns null
     * into an empty array.
     */
    private static final Map<IElementType, TextAttributesKey> myElement2AtrbtsKeyMap = new HashMap<IElementType, TextAttributesKey>();
    static {
        // The argument order differs: single tokens pass the key first, while token sets pass the
        // set first.
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.PARENTHS, SoqlElementTypeHolder.LPAREN, SoqlElementTypeHolder.RPAREN);
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.COMMA, SoqlElementTypeHolder.COMMA);
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.STRING, SoqlElementTypeHolder.STRING_LITERAL);
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.NUMBER, SoqlElementTypeHolder.INTEGER_LITERAL);
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.DOT, SoqlElementTypeHolder.DOT);
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.BAD_CHARACTER, TokenType.BAD_CHARACTER);

        fillMap(myElement2AtrbtsKeyMap, SoqlTokenTypeSets.KEYWORDS, SoqlSyntaxHighlighterColors.KEYWORD);
        fillMap(myElement2AtrbtsKeyMap, SoqlTokenTypeSets.OPERATIONS, SoqlSyntaxHighlighterColors.OPERATIONS);
        fillMap(myElement2AtrbtsKeyMap, SoqlTokenTypeSets.BOOLEANS, SoqlSyntaxHighlighterColors.KEYWORD);
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.LINE_COMMENT, SoqlElementTypeHolder.LINE_COMMENT);
        // Block comments come from a token set, unlike line comments, which are a single element
        // type.
        fillMap(myElement2AtrbtsKeyMap, SoqlSyntaxHighlighterColors.BLOCK_COMMENT, SoqlTokenTypeSets.BLOCK_COMMENT);
    }

    @NotNull
    @Override
    public Lexer getHighlightingLexer() {
        return new SoqlLexer();
    }

    @NotNull
    @Override
    public TextAttributesKey[] getTokenHighlights(IElementType tokenType) {
        return pack(myElement2AtrbtsKeyMap.get(tokenType));
    }
}
