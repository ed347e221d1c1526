/*
 * Base look-ahead lexer that renames identifier tokens to SOQL keyword types by case-insensitive
 * text lookup, including two-word keywords separated by whitespace. The keyword table comes from
 * SoqlTokenRegistry, filled from SoqlElementTypeHolder when the class loads and so before any
 * constructor asks for a provider. Subclasses override lookAhead and call getSOQLTokenType to
 * classify tokens the same way.
 */
package com.norvadex.soql.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.lexer.LookAheadLexer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.NullableFunction;
import com.norvadex.gen.soql.SoqlElementTypeHolder;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SoqlLexerBase extends LookAheadLexer {
    private final NullableFunction<String, IElementType> myTokenProvider;

    static {
        // Has to run before the constructor's getTokenProvider call, which needs the class already
        // registered.
        SoqlTokenRegistry.initTypeMap(SoqlElementTypeHolder.class, null);
    }

    protected SoqlLexerBase(final Class tokenClass, final Lexer lexer) {
        super(lexer);
        myTokenProvider = SoqlTokenRegistry.getTokenProvider(tokenClass);
    }

    protected void lookAhead(final Lexer baseLexer) {
        // When a two-word keyword matched, the base lexer already sits on the second word, so
        // advanceAs emits one token spanning both words.
        advanceAs(baseLexer, getSOQLTokenType(baseLexer));
    }

    @Nullable
    protected IElementType getSOQLTokenType(@NotNull final Lexer lexer) {
        IElementType tokenType = lexer.getTokenType();

        if (tokenType == SoqlElementTypeHolder.NAME_IDENTIFIER){
            final String tokenText = lexer.getTokenText();
            IElementType keyword = myTokenProvider.fun(tokenText);
            if (keyword != null) return keyword;

            if (isStartOfCompositeKeyword(tokenText)){
                final LexerPosition position = lexer.getCurrentPosition();
                lexer.advance();
                while (lexer.getTokenType() == TokenType.WHITE_SPACE) {
                    lexer.advance();
                }
                // Looks up both words joined by one space, e.g. 'order' and 'by' become 'order
                // by'; only whitespace is skipped between them, so a comment in between prevents a
                // match. On a match the lexer stays on the second word, otherwise it is rewound.
                keyword = myTokenProvider.fun(tokenText + ' ' + lexer.getTokenText());
                if (keyword != null) return keyword;
                lexer.restore(position);
            }
        }
        return tokenType;
    }

    protected boolean isStartOfCompositeKeyword(final String tokenText) {
        // Only these first words trigger the two-word lookup, compared ignoring case.
        final String[] compositeTokenStarts = {"order", "group", "data", "all", "for", "update", "nulls"};
        for (String next : compositeTokenStarts) {
            if (StringUtil.equalsIgnoreCase(tokenText, next))
                return true;
        }
        return false;
    }
}
