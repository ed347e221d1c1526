/*
 * Look-ahead lexer over SoqlFlexLexer that keeps the keyword remapping of SoqlLexerBase and adds
 * one rule: the Apex expression after a colon is folded into a single APEX_INJECTION token.
 * lookAhead emits the colon, tryProcessApexExpression emits any whitespace after it, then
 * hasSkippedTokens advances the base lexer without emitting anything until a token that ends the
 * bind, and addToken covers the skipped span as one token. The peeking helpers nextTokenIsSelect
 * and isStartOfTypeArguments always restore the base lexer, so they never change what
 * hasSkippedTokens consumes.
 */
package com.norvadex.soql.lang.lexer;

import com.intellij.lexer.Lexer;
import com.intellij.lexer.LexerPosition;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.containers.Stack;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.soql.SoqlElementTypeHolder;

import org.jetbrains.annotations.Nullable;

import static com.norvadex.gen.soql.SoqlElementTypeHolder.*;

public class SoqlLexer extends SoqlLexerBase {
    public SoqlLexer() {
        super(SoqlElementTypeHolder.class, new SoqlFlexLexer());
    }

    @Override
    protected void lookAhead(final Lexer baseLexer) {
        final IElementType tokenType = baseLexer.getTokenType();
        // A colon starts an Apex bind such as :myVariable; every other token goes through the base
        // keyword remapping.
        if (tokenType == SoqlElementTypeHolder.COLON) {
            // The colon is emitted as its own token first, so the injection that follows starts
            // after it.
            advanceLexer(baseLexer);
            tryProcessApexExpression(baseLexer);
        } else {
            super.lookAhead(baseLexer);
        }
    }

    /**
     * Marks the Apex expression after a ':' binding (:myVariable) as an injection.
     */
    private void tryProcessApexExpression(final Lexer baseLexer) {
        // Whitespace after the colon is emitted as ordinary tokens, so the injection starts at the
        // first real token.
        skipSpaces(baseLexer);
        final IElementType currentTokenType = getSOQLTokenType(baseLexer);
        // An integer literal right after the colon is treated as part of a datetime value, so no
        // injection is emitted and the integer is lexed normally.
        final boolean insideDatetime = currentTokenType == INTEGER_LITERAL;
        if (currentTokenType != null && !insideDatetime) {
            if (hasSkippedTokens(baseLexer)) {
                // The injection ends at the start of the token that stopped the scan; e.g.
                // ':acc.Id AND' yields one token 'acc.Id ' (trailing space included) and leaves
                // AND for the next lookAhead round. If nothing was skipped, no token is added.
                addToken(baseLexer.getTokenStart(), APEX_INJECTION);
            }
        }
    }

    private void skipSpaces(final Lexer baseLexer) {
        while (baseLexer.getTokenType() == TokenType.WHITE_SPACE) {
            advanceLexer(baseLexer);
        }
    }

    /**
     * Advances the base lexer over the bound expression and reports whether at least one token was
     * consumed. Commas inside parentheses, generic angle brackets or braces pass through, as does
     * SELECT inside a nested query; the scan stops at a soft keyword at any depth, a top-level
     * comma, a SELECT outside a nested query, an unmatched ')' or the end of input.
     */
    private boolean hasSkippedTokens(final Lexer baseLexer) {
        boolean skipped = false;
        boolean afterColon = true;
        final Stack<IElementType> parenStack = new Stack<>();
        final Stack<IElementType> angleBracketStack = new Stack<>();
        final Stack<IElementType> bracesStack = new Stack<>();
        final Stack<IElementType> nestedSoqlQuery = new Stack<>();
        final Stack<IElementType> rightBracketToSkipStack = new Stack<>();

        // Keyword types that end a bind wherever they appear; OFFSET is let through only as the
        // very first token after the colon.
        final TokenSet softKeywordsToSkipSet = TokenSet.create(LOGIC_AND, LOGIC_OR, GROUP_BY, HAVING, ORDER_BY, LIMIT, OFFSET, UPDATE);

        LexerPosition position;
        while (true) {
            // The position is saved before a token that may start a two-word keyword, because
            // getSOQLTokenType consumes the second word on a match; it is reset each round, so
            // only the token that ends the scan counts.
            position = isStartOfCompositeKeyword(baseLexer.getTokenText()) ? baseLexer.getCurrentPosition() : null;
            final IElementType tokenType = getSOQLTokenType(baseLexer);
            if (tokenType == LPAREN) {
                parenStack.push(tokenType);
            } else if (tokenType == LBRACE) {
                bracesStack.push(tokenType);
            } else if (tokenType == OP_LESS && isStartOfTypeArguments(baseLexer, softKeywordsToSkipSet)) {
                angleBracketStack.push(tokenType);
            } else if ("[".equals(baseLexer.getTokenText())) {
                if (nextTokenIsSelect(baseLexer)) {
                    nestedSoqlQuery.push(tokenType);
                } else {
                    rightBracketToSkipStack.push(tokenType);
                }
            }
            if (tokenType == RPAREN) {
                // An unmatched ')' closes an enclosing group, as in IN (:ids), so the scan ends
                // with the ')' left unconsumed.
                if (parenStack.isEmpty()) return skipped;
                parenStack.pop();
            } else if (tokenType == OP_GREATER && !angleBracketStack.isEmpty()) {
                angleBracketStack.pop();
            } else if (tokenType == RBRACE && !bracesStack.isEmpty()) {
                bracesStack.pop();
            } else if ("]".equals(baseLexer.getTokenText())) {
                // A ']' closes a nested query only while no non-query '[' has been recorded in
                // this scan.
                if (rightBracketToSkipStack.isEmpty() && !nestedSoqlQuery.isEmpty())
                    nestedSoqlQuery.pop();
            }

            /* An OFFSET right after ":" is part of the bound expression, not the keyword */
            final boolean offsetAfterColon = afterColon && tokenType == OFFSET;
            final boolean commaOutsideArguments = tokenType == COMMA && parenStack.isEmpty() && angleBracketStack.isEmpty() && bracesStack.isEmpty();
            final boolean nextSoqlQuery = tokenType == SoqlElementTypeHolder.SELECT && nestedSoqlQuery.isEmpty();
            if (tokenType == null
                    || softKeywordsToSkipSet.contains(tokenType) && !offsetAfterColon
                    || commaOutsideArguments
                    || nextSoqlQuery
            ) {
                break;
            }

            // Skipped tokens are not emitted here; the caller's addToken covers them as one
            // injection.
            skipped = true;
            baseLexer.advance();
            afterColon = false;
        }
        // Rewinds to the first word of a matched two-word keyword; e.g. for ':x ORDER BY Name' the
        // lexer goes back to ORDER, so the injection ends before it and the keyword is lexed on
        // the next round.
        if (position != null) baseLexer.restore(position);
        return skipped;
    }

    /**
     * <code>SELECT Id 
     *         FROM Contact 
     *         WHERE Id IN [SELECT Id FROM Contact WHERE FirstName = 'Test']</code>
     * <br/>
     * Next token is the first token after '['
     *
     * @return boolean
     */
    private static boolean nextTokenIsSelect(final Lexer lexer) {
        // Peeks at the first non-comment, non-whitespace token after the current '[' and always
        // restores the lexer; the base lexer's own type is compared, not the remapped one from
        // getSOQLTokenType.
        final LexerPosition position = lexer.getCurrentPosition();
        try {
            return SoqlElementTypeHolder.SELECT == getNextTokenSkipCommentsAndWhitespaces(lexer, false);
        } finally {
            lexer.restore(position);
        }
    }

    @Nullable
    private static IElementType getNextTokenSkipCommentsAndWhitespaces(final Lexer lexer, final boolean strictly) {
        if (!strictly) lexer.advance();
        while (ApexElementTypeSets.COMMENTS_OR_WHITE_SPACES.contains(lexer.getTokenType())) {
            lexer.advance();
        }
        return lexer.getTokenType();
    }

    /**
     * Walks tokens from the current '<', accepting only identifiers, commas, angle brackets and an
     * empty '[]' pair. A soft keyword, any other token, a '>' with nothing open or the end of
     * input stops the walk, and the result is whether a '>' closed a bracket. E.g. List<Id>{ walks
     * '<', Id, '>' then stops at '{' and returns true; < 5 stops at 5 and returns false. The
     * position is restored in every case.
     */
    private static boolean isStartOfTypeArguments(final Lexer lexer, final TokenSet softKeywordsToSkipSet) {
        final LexerPosition position = lexer.getCurrentPosition();
        try {
            final TokenSet suitableSet = TokenSet.create(NAME_IDENTIFIER, COMMA, OP_GREATER, OP_LESS);
            IElementType current = getNextTokenSkipCommentsAndWhitespaces(lexer, true);
            if (current != OP_LESS) return false;

            final Stack<IElementType> angleBracketStack = new Stack<>();

            boolean afterOpGreater = false;
            while (current != null) {
                if (softKeywordsToSkipSet.contains(current)) return afterOpGreater;

                // isEmptyPairOfBrackets is tried only for tokens outside the set; on success it
                // leaves the lexer on ']', so the advance below steps past the whole pair, as in
                // Id[].
                if (suitableSet.contains(current) || isEmptyPairOfBrackets(lexer)) {
                    if (current == OP_LESS) angleBracketStack.push(current);
                } else {
                    return afterOpGreater;
                }
                final boolean emptyAngleBracketsStack = angleBracketStack.isEmpty();
                if (current == OP_GREATER) {
                    if (emptyAngleBracketsStack) return afterOpGreater;

                    angleBracketStack.pop();
                    afterOpGreater = true;
                }
                lexer.advance();
                current = getNextTokenSkipCommentsAndWhitespaces(lexer, true);
            }
            /* null token */
            return afterOpGreater;
        } finally {
            lexer.restore(position);
        }
    }

    /**
     * True only for '[' immediately followed by ']'; on success the lexer stays on ']', otherwise
     * it is rewound to '['.
     */
    private static boolean isEmptyPairOfBrackets(final Lexer lexer) {
        if (!"[".equals(lexer.getTokenText())) return false;
        final LexerPosition position = lexer.getCurrentPosition();
        lexer.advance();
        if ("]".equals(lexer.getTokenText())) {
            return true;
        }
        lexer.restore(position);
        return false;
    }
}
