/*
 * Extends the keyword-aware base lexer so that a bracketed SOQL or SOSL query comes out as a
 * single injection token. Each lookAhead call on '[' first emits the bracket and any whitespace
 * after it. It then checks whether the next identifier reads SELECT or FIND, ignoring case. If it
 * does, hasSkippedTokens moves the base lexer up to the matching ']' without emitting anything,
 * and one SOQL_INJECTION or SOSL_INJECTION token is added over the skipped text. If no ']' closes
 * the query, one bad-character token is added instead.
 */
package com.norvadex.apex.lexer;

import com.intellij.lexer.FlexAdapter;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.util.containers.Stack;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import org.jetbrains.annotations.Nullable;

public class ApexLexer extends ApexLexerBase {

    public ApexLexer() {
        super(ApexElementTypeHolder.class, new FlexAdapter(new _ApexLexer()));
    }

    @Override
    protected void lookAhead(Lexer baseLexer) {
        IElementType tokenType = baseLexer.getTokenType();
        if (tokenType == ApexElementTypeHolder.LBRACKET) {
            //check if the bracket wraps SOQL or SOSL statement and handle it accordingly
            advanceLexer(baseLexer);
            tryProcessSoqlOrSoslQuery(baseLexer);
        } else {
            super.lookAhead(baseLexer);
        }
    }

    private void tryProcessSoqlOrSoslQuery(Lexer baseLexer) {
        skipSpaces(baseLexer);

        IElementType currentTokenType = baseLexer.getTokenType();
        if (currentTokenType == null) return;

        String tokenText = baseLexer.getTokenText();
        boolean soqlQuery = equalsIgnoreCase(tokenText, "SELECT");
        boolean soslQuery = equalsIgnoreCase(tokenText, "FIND");

        // Example: "[ select Id FROM Account ]" yields '[', whitespace, then one SOQL_INJECTION
        // token covering "select Id FROM Account ", and the ']' is emitted by the next lookAhead
        // call.
        if (currentTokenType == ApexElementTypeHolder.NAME_IDENTIFIER && (soqlQuery || soslQuery)) {
            if (hasSkippedTokens(baseLexer)) {
                IElementType nextTokenType = baseLexer.getTokenType();
                if (nextTokenType == null) {
                    // ']' was not found
                    advanceAs(baseLexer, TokenType.BAD_CHARACTER);
                } else {
                    addToken(baseLexer.getTokenStart(),
                            soqlQuery ? ApexElementTypeHolder.SOQL_INJECTION : ApexElementTypeHolder.SOSL_INJECTION);
                }
            }
        } else if (currentTokenType != ApexElementTypeHolder.LBRACKET) {
            super.lookAhead(baseLexer);
        }
    }

    private void skipSpaces(Lexer baseLexer) {
        while (baseLexer.getTokenType() == TokenType.WHITE_SPACE) {
            advanceLexer(baseLexer);
        }
    }

    @SuppressWarnings("TypeMayBeWeakened")
    protected static boolean hasSkippedTokens(Lexer baseLexer) {
        boolean result = false;
        Stack<IElementType> bracketStack = new Stack<IElementType>();
        while (true) {
            IElementType tokenType = baseLexer.getTokenType();
            if (tokenType == null) {
                break;
            } else if (tokenType == ApexElementTypeHolder.LBRACKET) {
                bracketStack.push(tokenType);
            }

            //an unmatched ']' closes the query
            if (tokenType == ApexElementTypeHolder.RBRACKET && !bracketStack.isEmpty()) {
                bracketStack.pop();
            } else if (tokenType == ApexElementTypeHolder.RBRACKET) {
                break;
            }
            result = true;
            baseLexer.advance();
        }
        return result;
    }

    private static boolean equalsIgnoreCase(@Nullable String s1, @Nullable String s2) {
        return StringUtil.equalsIgnoreCase(s1, s2);
    }

}
