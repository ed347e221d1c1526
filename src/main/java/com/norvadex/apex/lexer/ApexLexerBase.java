/*
 * Adds keyword recognition on top of a flex-generated lexer. Every identifier token is retyped
 * through a case-insensitive name-to-type map taken from ApexTokenRegistry, and "with" or
 * "without" followed by another word may be merged into one two-word keyword token. The static
 * block registers the ApexElementTypeHolder map before any constructor asks for its provider.
 */
package com.norvadex.apex.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.lexer.LookAheadLexer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.NullableFunction;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ApexLexerBase extends LookAheadLexer {

    static {
        ApexTokenRegistry.initTypeMap(ApexElementTypeHolder.class, null);
    }


    private final NullableFunction<String, IElementType> myTokenProvider;

    public ApexLexerBase(Class elementTypeHolderClass, Lexer lexer) {
        super(lexer);
        myTokenProvider = ApexTokenRegistry.getTokenProvider(elementTypeHolderClass);
    }

    @Override
    protected void lookAhead(Lexer baseLexer) {
        advanceAs(baseLexer, getApexTokenType(baseLexer));
    }

    @Nullable
    protected IElementType getApexTokenType(@NotNull Lexer lexer) {
        IElementType type = lexer.getTokenType();
        if (type == ApexElementTypeHolder.NAME_IDENTIFIER) {
            String text = lexer.getTokenText();
            IElementType keywordType = myTokenProvider.fun(text);
            if (keywordType != null) return keywordType;
            // Example: for "without   sharing" the spaces are skipped and "without sharing" is
            // looked up. On a hit, the lexer is left on the second word, so advanceAs in lookAhead
            // ends the token there and both words plus the spaces become one token.
            if (isStartOfCompositeKeyword(text)) {
                LexerPosition start = lexer.getCurrentPosition();
                lexer.advance();
                while (lexer.getTokenType() == TokenType.WHITE_SPACE) lexer.advance();
                keywordType = myTokenProvider.fun(text + ' ' + lexer.getTokenText());
                // If the pair is not a keyword, the lexer is moved back to the first word and the
                // identifier type is returned.
                if (keywordType != null) return keywordType;
                lexer.restore(start);
            }
        }
        return type;
    }

    public boolean isStartOfCompositeKeyword(String tokenText) {
        for (String start : new String[]{"with", "without"}) {
            if (StringUtil.equalsIgnoreCase(tokenText, start)) return true;
        }
        return false;
    }
}
