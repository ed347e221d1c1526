/*
 * Holds hand-written predicates and error-recovery rules that a generated Apex parser calls by
 * name, each with the PsiBuilder and the current nesting level. Lookahead checks run inside a
 * pooled SectionWithRollback. It marks the builder, lets the check advance freely, and then rolls
 * back both the token position and any completion variants added in the meantime, so such a
 * predicate leaves no trace. Recovery rules instead leave error elements in the tree and mostly
 * return true, so the calling rule keeps going. Keyword rules turn an identifier into a keyword
 * token when its text matches ignoring case, and the misplaced-element checks use isNewLine to
 * flag a type or expression that ends at a line break.
 */
package com.norvadex.apex.util;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilder.Marker;
import com.intellij.lang.WhitespaceSkippedCallback;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import com.intellij.util.containers.LimitedPool;
import com.intellij.util.containers.LimitedPool.ObjectFactory;
import com.norvadex.apex.lexer.ApexElementTypeSets;
import com.norvadex.gen.apex.ApexElementTypeHolder;

import gnu.trove.THashSet;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import static com.intellij.openapi.util.text.StringUtil.countNewLines;
import static com.intellij.openapi.util.text.StringUtil.equalsIgnoreCase;
import static com.intellij.openapi.util.text.StringUtil.notNullize;
import static com.norvadex.apex.lexer.ApexElementTypeSets.IF_KEYWORD;
import static com.norvadex.apex.lexer.ApexElementTypeSets.NEW_KEYWORD;
import static com.norvadex.apex.lexer.ApexElementTypeSets.TRIGGER_KEYWORD;
import static com.norvadex.apex.lexer.ApexElementTypeSets.TYPE_KEYWORDS;
import static com.norvadex.gen.apex.ApexElementTypeHolder.CATCH;
import static com.norvadex.gen.apex.ApexElementTypeHolder.COMMA;
import static com.norvadex.gen.apex.ApexElementTypeHolder.DO;
import static com.norvadex.gen.apex.ApexElementTypeHolder.DOT;
import static com.norvadex.gen.apex.ApexElementTypeHolder.ELSE;
import static com.norvadex.gen.apex.ApexElementTypeHolder.FINAL;
import static com.norvadex.gen.apex.ApexElementTypeHolder.FINALLY;
import static com.norvadex.gen.apex.ApexElementTypeHolder.FOR;
import static com.norvadex.gen.apex.ApexElementTypeHolder.LBRACE;
import static com.norvadex.gen.apex.ApexElementTypeHolder.LBRACKET;
import static com.norvadex.gen.apex.ApexElementTypeHolder.LPAREN;
import static com.norvadex.gen.apex.ApexElementTypeHolder.NAME_IDENTIFIER;
import static com.norvadex.gen.apex.ApexElementTypeHolder.OP_GREATER;
import static com.norvadex.gen.apex.ApexElementTypeHolder.OP_LESS;
import static com.norvadex.gen.apex.ApexElementTypeHolder.RBRACE;
import static com.norvadex.gen.apex.ApexElementTypeHolder.RETURN;
import static com.norvadex.gen.apex.ApexElementTypeHolder.SEMICOLON;
import static com.norvadex.gen.apex.ApexElementTypeHolder.SOQL_INJECTION;
import static com.norvadex.gen.apex.ApexElementTypeHolder.TRY;
import static com.norvadex.gen.apex.ApexElementTypeHolder.WHILE;

public class ApexGeneratedParserUtil extends GeneratedParserUtilBase {
    // Tokens skipped as erroneous before the '{' of a type body.
    private static final TokenSet BEFORE_LBRACE_ELEMENTS_SET = TokenSet.orSet(ApexElementTypeSets.CLASS_INHERIT_KEYWORDS,
            TokenSet.create(ApexElementTypeHolder.NAME_IDENTIFIER, ApexElementTypeHolder.COMMA));

    /**
     * Tokens that wrong_modifier and its backward and forward scans accept as part of a modifier
     * list, including annotations and stray identifiers.
     */
    private static final TokenSet WRONG_MODIFIER_ACCEPTABLE_TYPES = TokenSet.orSet(ApexElementTypeSets.MODIFIERS,
            TokenSet.create(ApexElementTypeHolder.OP_AT, ApexElementTypeHolder.NAME_IDENTIFIER));
    private static final String TRIGGER_KEYWORD_TEXT = "trigger";
    private static final String NEW_KEYWORD_TEXT = "new";
    private static final String IF_KEYWORD_TEXT = "if";
    private static final String IDENTIFIER_EXPECTED_ERROR = "Identifier expected";
    private static final String SEMICOLON_EXPECTED_ERROR = "';' expected";
    private static final String LBRACE_EXPECTED_ERROR = "'{' expected";
    private static final String WRONG_MODIFIER = "Wrong modifier";
    private static final String EXPRESSION_EXPECTED_ERROR = "Expression expected";

    /**
     * Check case:
     * <code>
     * System.RunAs(foo);
     * </code>
     */
    public static boolean assert_run_as_method_call(PsiBuilder builder, int level) {
        // recursionGuard returns true when the nesting limit is hit, so every rule that calls it
        // bails out with false.
        if (recursionGuard(builder, level, "assert_run_as_method_call")) {
            return false;
        }
        // Matching ignores case, so "system.RUNAS(" passes as well as "System.runAs(".
        if (!nextTokenIsIdentifierWithTextEqualsTo(builder, "System")) {
            return false;
        }
        // Everything from here is lookahead only. The release in the finally block rolls the
        // builder back to "System" whatever the outcome, so this predicate never consumes tokens.
        SectionWithRollback section = SectionWithRollback.acquire(builder, level);
        try {
            builder.advanceLexer();
            if (!nextTokenIsFast(builder, DOT)) {
                return false;
            }
            builder.advanceLexer();
            if (!nextTokenIsIdentifierWithTextEqualsTo(builder, "runAs")) {
                return false;
            }
            builder.advanceLexer();

            return nextTokenIsFast(builder, LPAREN);
        } finally {
            section.release();
        }


    }

    private static boolean nextTokenIsIdentifierWithTextEqualsTo(PsiBuilder builder, String text) {
        // Requires an identifier token first, so a keyword that happens to spell the text does not
        // match.
        return nextTokenIsFast(builder, NAME_IDENTIFIER) && equalsIgnoreCase(builder.getTokenText(), text);
    }

    /**
     * Always succeeds and consumes nothing. When '{' is missing, it leaves a zero-width "'{'
     * expected" error at the current position so the caller can go on parsing the body.
     */
    public static boolean missed_lbrace_error_element(PsiBuilder builder, int level) {
        if (!nextTokenIsFast(builder, LBRACE)) {
            markError(builder, LBRACE_EXPECTED_ERROR);
        }
        return true;
    }

    public static boolean soql_query_start(PsiBuilder builder, int level) {
        if (recursionGuard(builder, level, "soql_query_start")) {
            return false;
        }

        if (!nextTokenIsFast(builder, LBRACKET)) {
            return false;
        }
        // The lookahead is '[' followed by a SOQL_INJECTION token. Both are consumed only inside
        // the section, which release undoes before the result is returned.
        final SectionWithRollback section = SectionWithRollback.acquire(builder, level);
        final boolean soqlQueryStart = consumeTokenFast(builder, LBRACKET) && consumeTokenFast(builder, SOQL_INJECTION);

        section.release();

        return soqlQueryStart;
    }

    public static boolean wrong_modifier(PsiBuilder builder, int level) {
        final IElementType tokenType = builder.getTokenType();
        // Fast exit for any token that could not start or continue a modifier list.
        if (false == WRONG_MODIFIER_ACCEPTABLE_TYPES.contains(tokenType)) {
            return false;
        }
        // All three conditions must hold: everything before the current token, back to the start
        // of the file, is a modifier, '@', identifier, whitespace or comment; the current token is
        // an identifier; and a type keyword follows after more such tokens. For "public foo class
        // A", "foo" is then wrapped as a "Wrong modifier" error.
        if (isTopTypeModifierList(builder) && builder.getTokenType() == NAME_IDENTIFIER && eatAcceptableAndFindTypeKeywordAhead(builder, level)) {
            final PsiBuilder.Marker error = builder.mark();
            while (builder.getTokenType() == NAME_IDENTIFIER) {
                builder.advanceLexer();
            }
            error.error(WRONG_MODIFIER);
            return true;
        }
        return false;
    }

    /**
     * Always returns true. When the current token is a type keyword it is consumed first, so that
     * only the missing name is reported and the keyword does not cause a second error further up
     * the grammar.
     */
    public static boolean identifier_or_type_expected_error(PsiBuilder builder, int level) {
        // Try eat one type keyword to avoid situations like:
        // public List<String> listString = new List<String>();
        // in stack level "primary_id"
        String message;
        IElementType lookAhead = builder.getTokenType();
        if (TYPE_KEYWORDS.contains(lookAhead)) {
            builder.advanceLexer();
            message = IDENTIFIER_EXPECTED_ERROR;
        } else {
            message = "Identifier or type expected";
        }

        markError(builder, message);

        return true;
    }

    public static boolean misplaced_statement_keyword(PsiBuilder builder, int level) {
        // At end of input there is nothing to report, so false lets the enclosing rule finish.
        if (eof(builder, level) || recursionGuard(builder, level, "misplaced_statement_keyword")) {
            return false;
        }

        String error = null;
        final PsiBuilder.Marker marker = builder.mark();
        if (nextTokenIsFast(builder, ELSE)) {
            error = "'else' without 'if'";
        } else if (nextTokenIsFast(builder, CATCH)) {
            error = "'catch' without 'try'";
        } else if (nextTokenIsFast(builder, FINALLY)) {
            error = "'finally' without 'try'";
        } else if (!nextTokenIsFast(builder, RBRACE)) {
            error = "Unexpected token";
        }

        if (error != null) {
            builder.advanceLexer();
            marker.error(error);
            return true;
        } else {
            marker.drop();
            return false;
        }
    }

    /**
     * Marks and immediately errors, which yields a zero-width error element at the current
     * position without consuming a token.
     */
    protected static void markError(PsiBuilder builder, String message) {
        final PsiBuilder.Marker error = builder.mark();
        error.error(message);
    }

    /**
     * Walks raw tokens backwards, starting at the current one (step 0), until rawLookup returns
     * null before the first token. It returns false at the first token that is neither an
     * acceptable modifier-list token nor whitespace or comment.
     */
    private static boolean isTopTypeModifierList(PsiBuilder builder) {
        int step = 0;
        IElementType rawLookup = builder.rawLookup(step);
        do {
            if (false == WRONG_MODIFIER_ACCEPTABLE_TYPES.contains(rawLookup) && false == isWhitespaceOrComment(builder, rawLookup)) {
                return false;
            }
            step--;
            rawLookup = builder.rawLookup(step);
        } while (rawLookup != null);

        return true;
    }

    /**
     * Looks past a run of acceptable modifier-list tokens for a type keyword. The advances happen
     * inside a rollback section, so the builder ends where it started. Ref only serves as a
     * mutable result holder.
     */
    private static boolean eatAcceptableAndFindTypeKeywordAhead(PsiBuilder builder, int level) {
        IElementType lookAhead = builder.lookAhead(1);
        if (TYPE_KEYWORDS.contains(lookAhead)) {
            return true; // shortcut.
        }
        final Ref<Boolean> typeKeyword = Ref.create(false);
        final SectionWithRollback section = SectionWithRollback.acquire(builder, level);
        while (WRONG_MODIFIER_ACCEPTABLE_TYPES.contains(lookAhead)) {
            builder.advanceLexer();
            lookAhead = builder.lookAhead(1);
            if (TYPE_KEYWORDS.contains(lookAhead)) {
                typeKeyword.set(true);
                break;
            }
        }
        section.release();
        return typeKeyword.get();
    }

    /**
     * Always returns true. When '{' is not next, it wraps the run of identifiers, commas and class
     * inheritance keywords in one "'{' expected" error. The error is empty if the current token is
     * not in that set.
     */
    public static boolean consumeIncorrectTokensBeforeTypeBody(PsiBuilder builder, int level) {
        if (recursionGuard(builder, level, "consumeIncorrectTokensBeforeTypeBody")) {
            return false;
        }
        if (false == nextTokenIs(builder, LBRACE)) {
            final PsiBuilder.Marker error = builder.mark();
            while (BEFORE_LBRACE_ELEMENTS_SET.contains(builder.getTokenType())) {
                builder.advanceLexer();
            }
            error.error(LBRACE_EXPECTED_ERROR);
        }
        return true;
    }

    /**
     * new_keyword, if_keyword and trigger_keyword all delegate to remapIfTokenTextMatches with
     * their own keyword text and target token type.
     */
    public static boolean new_keyword(PsiBuilder builder, int level) {
        return remapIfTokenTextMatches(builder, level, "new_keyword", NEW_KEYWORD_TEXT, NEW_KEYWORD);
    }

    public static boolean if_keyword(PsiBuilder builder, int level) {
        return remapIfTokenTextMatches(builder, level, "if_keyword", IF_KEYWORD_TEXT, IF_KEYWORD);
    }

    public static boolean parse_declarators_with_assertion(PsiBuilder builder, int level, Parser field_declarators_parser_) {
        if (recursionGuard(builder, level, "parse_declarators_with_assertion")) {
            return false;
        }
        // Without an identifier or dot next, a zero-width "Identifier expected" error is recorded
        // and true is returned, so the declaration rule continues instead of failing as a whole.
        if (false == nextTokenIs(builder, NAME_IDENTIFIER) && false == nextTokenIs(builder, DOT)) {
            markError(builder, IDENTIFIER_EXPECTED_ERROR);
            return true;
        }
        return field_declarators_parser_.parse(builder, level);
    }

    public static boolean parse_semicolon_with_assertion(PsiBuilder builder, int level, Parser SEMICOLON_parser_) {
        if (recursionGuard(builder, level, "parse_semicolon_with_assertion")) {
            return false;
        }
        // A dot also lets the real semicolon parser run. Anything else gets a zero-width "';'
        // expected" error and true.
        if (false == nextTokenIs(builder, SEMICOLON) && false == nextTokenIs(builder, DOT)) {
            markError(builder, SEMICOLON_EXPECTED_ERROR);
            return true;
        }
        return SEMICOLON_parser_.parse(builder, level);
    }

    public static boolean parse_expression_with_assertion(PsiBuilder builder, int level, Parser exprParser) {
        if (recursionGuard(builder, level, "parse_expression_with_assertion")) {
            return false;
        }
        // The expression is first trial-parsed in a rollback section and, if that succeeds, parsed
        // again for real. A failed trial leaves only a zero-width "Expression expected" error.
        if (false == canParseWith(builder, level, exprParser)) {
            markError(builder, EXPRESSION_EXPECTED_ERROR);
            return true;
        }
        return exprParser.parse(builder, level);
    }

    public static boolean trigger_keyword(PsiBuilder builder, int level) {
        return remapIfTokenTextMatches(builder, level, "trigger_keyword", TRIGGER_KEYWORD_TEXT, TRIGGER_KEYWORD);
    }

    /**
     * Reports a type that sits alone at the end of a line inside a class body. This holds when a
     * line break follows the type's tokens, typeParser succeeds, and what comes next parses with
     * possibleFollowingElementsParser, for example a type line followed by a new member
     * declaration.
     */
    public static boolean checkMisplacedTypeInClassBody(PsiBuilder builder, int level, Parser typeParser, Parser possibleFollowingElementsParser) {
        if (misplacedTypeRecursionGuard(builder, level)) {
            return false;
        }

        final Marker marker = enterSection(builder, level);

        // Measured before typeParser runs, because isNewLine scans forward from the current token
        // and then rolls back.
        final boolean newLine = isNewLine(builder, level);
        boolean isMisplacedIdentifier = typeParser.parse(builder, level);
        isMisplacedIdentifier = isMisplacedIdentifier && newLine;
        isMisplacedIdentifier = isMisplacedIdentifier && doCheckMisplacedTypeInClassBody(builder, level, possibleFollowingElementsParser);

        if (isMisplacedIdentifier) {
            // builder.error attaches "Identifier expected" right after the consumed type.
            // exitSection then keeps the consumed tokens on success or rolls them back on failure.
            builder.error(IDENTIFIER_EXPECTED_ERROR);
        }
        exitSection(builder, level, marker, isMisplacedIdentifier);
        return isMisplacedIdentifier;
    }

    /**
     * Unlike the class-body check, this consumes tokens without an enclosing section. When the
     * statement starts with a modifier or templated type, it expects a type element ending a line
     * and reports "Identifier expected". Otherwise it expects an expression ending a line, as in
     * "foo.bar" followed by "return x;", and reports "';' expected".
     */
    public static boolean checkMisplacedElementInBlock(PsiBuilder builder, int level, Parser modifierListParser, Parser modifierParser,
                                                       Parser templatedTypeParser, Parser typeElementParser, Parser expressionParser,
                                                       Parser possibleFollowingElementsParser) {
        if (misplacedRefRecursionGuard(builder, level)) {
            return false;
        }
        // Both probes run as trial parses that leave the builder unchanged, and they decide which
        // message is reported.
        final boolean startWithModifier = canParseWith(builder, level, modifierParser);
        final boolean templatedType = canParseWith(builder, level, templatedTypeParser);
        final boolean wantIdentifierNotSemicolon = startWithModifier || templatedType;
        boolean isMisplacedReference = modifierListParser.parse(builder, level);
        if (wantIdentifierNotSemicolon) {
            final boolean newLine = isNewLine(builder, level);
            isMisplacedReference = isMisplacedReference && newLine;
            isMisplacedReference = isMisplacedReference && typeElementParser.parse(builder, level);
        } else {
            final boolean newLine = isNewLine(builder, level);
            isMisplacedReference = newLine && expressionParser.parse(builder, level);
        }
        isMisplacedReference = isMisplacedReference && doCheckMisplacedRefInBlock(builder, level, possibleFollowingElementsParser);
        if (isMisplacedReference) {
            final String errorMessage = wantIdentifierNotSemicolon ? IDENTIFIER_EXPECTED_ERROR : SEMICOLON_EXPECTED_ERROR;
            builder.error(errorMessage);
        }
        return isMisplacedReference;
    }

    /**
     * Trial parse at level + 1 inside a rollback section. Only the boolean survives, and
     * completion variants added during the trial are dropped.
     */
    private static boolean canParseWith(PsiBuilder builder, int level, Parser parser) {
        final SectionWithRollback section = SectionWithRollback.acquire(builder, level);
        final boolean result = parser.parse(builder, level + 1);
        section.release();
        return result;
    }

    /**
     * Scans forward over identifiers, dots, angle brackets, commas and some statement keywords,
     * stopping at the first other token or once the whitespace callback has reported a skip. The
     * callback reports a skip when the builder's current token text holds at least one line break.
     * alreadySet makes the first such report stick. The scan runs in a rollback section, so the
     * builder position is unchanged afterwards.
     */
    private static boolean isNewLine(PsiBuilder builder, int level) {
        final Ref<Boolean> newLine = Ref.create(false);
        final Ref<Boolean> alreadySet = Ref.create(false);
        builder.setWhitespaceSkippedCallback(new WhitespaceSkippedCallback() {
            @Override
            public void onSkip(IElementType type, int start, int end) {
                final boolean newLinesAtLeastOne = countNewLines(notNullize(builder.getTokenText())) > 0;
                if (!alreadySet.get() && newLinesAtLeastOne) {
                    newLine.set(true);
                    alreadySet.set(true);
                }
            }
        });
        final SectionWithRollback section = SectionWithRollback.acquire(builder, level);
        try {
            IElementType lookAhead = builder.lookAhead(1);
            // RBRACE is in the set so that a closing brace after the suspect element still lets
            // the scan continue.
            final TokenSet acceptable = create_token_set_(
                    NAME_IDENTIFIER, DOT, OP_LESS, OP_GREATER, COMMA,
                    FINAL, TRY,
                    DO, WHILE, IF_KEYWORD, FOR, RETURN, RBRACE);
            while (false == newLine.get() && acceptable.contains(lookAhead)) {
                builder.advanceLexer();
                lookAhead = builder.lookAhead(1);
            }
        } finally {
            builder.setWhitespaceSkippedCallback(null); // even if exception thrown
            alreadySet.set(false);
        }
        section.release();
        return newLine.get();
    }

    /**
     * This guard and misplacedRefRecursionGuard use fixed names, so the checks they protect share
     * one recursion budget per name.
     */
    private static boolean doCheckMisplacedTypeInClassBody(PsiBuilder builder, int level, Parser possibleFollowingElementsParser) {
        if (misplacedTypeRecursionGuard(builder, level)) {
            return false;
        }
        return canParseWith(builder, level, possibleFollowingElementsParser);
    }

    private static boolean doCheckMisplacedRefInBlock(PsiBuilder builder, int level, Parser possibleFollowingElementsParser) {
        if (misplacedRefRecursionGuard(builder, level)) {
            return false;
        }

        // A '}' right after the reference counts as a valid follower without a trial parse, since
        // the block may simply end there.
        return builder.getTokenType() == RBRACE || canParseWith(builder, level, possibleFollowingElementsParser);
    }

    protected static boolean remapIfTokenTextMatches(@NotNull final PsiBuilder builder, final int level,
                                                     @NotNull final String funcName,
                                                     @NotNull final String expectedTokenText,
                                                     @NotNull final IElementType remapTo) {
        // The variant is added before the recursion guard, so code completion can offer the
        // keyword text even when the guard stops parsing.
        addVariant(builder, expectedTokenText);
        if (recursionGuard(builder, level, funcName)) {
            return false;
        }
        final PsiBuilder.Marker marker = enterSection(builder, level);
        // Compares ignoring case. On a match the identifier is retyped as the keyword token and
        // consumed, for example "NEW" becomes NEW_KEYWORD.
        final boolean result = equalsIgnoreCase(expectedTokenText, builder.getTokenText());
        if (result) {
            builder.remapCurrentToken(remapTo);
            builder.advanceLexer();
        }
        exitSection(builder, level, marker, result);
        return result;
    }

    /**
     * A _NONE_ section with no element type. Exiting with a true result keeps the consumed tokens,
     * and exiting with false rolls the builder back to the marker.
     */
    private static PsiBuilder.Marker enterSection(PsiBuilder builder, int level) {
        return enter_section_(builder, level, _NONE_, null);
    }

    private static void exitSection(PsiBuilder builder, int level, PsiBuilder.Marker marker, boolean result) {
        exit_section_(builder, level, marker, null, result, false, null);
    }

    private static boolean misplacedRefRecursionGuard(PsiBuilder builder, int level) {
        return recursionGuard(builder, level, "misplaced_reference");
    }

    private static boolean misplacedTypeRecursionGuard(PsiBuilder builder, int level) {
        return recursionGuard(builder, level, "misplaced_type");
    }

    private static boolean recursionGuard(PsiBuilder builder, int level, String funcName) {
        // Inverts recursion_guard_, so true here means the nesting limit was reached.
        return !recursion_guard_(builder, level, funcName);
    }

    /**
     * The pool behind SectionWithRollback is static. Synchronizing alloc and recycle keeps
     * concurrent parses from handing out or returning the same instance at once.
     */
    private static class SynchronizedLimitedPool<T> extends LimitedPool<T> {
        public SynchronizedLimitedPool(int capacity, ObjectFactory<T> factory) {
            super(capacity, factory);
        }

        @Override
        public synchronized T alloc() {
            return super.alloc();
        }

        @Override
        public synchronized void recycle(@NotNull T instance) {
            super.recycle(instance);
        }
    }

    private static class SectionWithRollback {
        /**
         * Holds up to 2000 idle sections for reuse. The cleanup hook resets an instance as it is
         * recycled.
         */
        private static final SynchronizedLimitedPool<SectionWithRollback> ourInstances = new SynchronizedLimitedPool<SectionWithRollback>(2000, new ObjectFactory<SectionWithRollback>() {
            @Override
            public SectionWithRollback create() {
                return new SectionWithRollback();
            }

            @Override
            public void cleanup(SectionWithRollback instance) {
                instance.reset();
            }
        });

        private static final int NO_LEVEL = -1;
        /**
         * exit_section_ is always called with a false result on release, which is what turns the
         * section into a rollback.
         */
        private static final boolean FALSE_RESULT_FOR_ROLLBACK = false;
        /**
         * Snapshot of the completion variants present at enter, used to discard variants added
         * during the lookahead.
         */
        private Set<String> myCompletionsBefore = new THashSet<>();
        private boolean myIsLocked;
        private Marker myMarker;
        private int myLevel = NO_LEVEL;
        private PsiBuilder myPsiBuilder;

        @NotNull
        public static SectionWithRollback acquire(PsiBuilder builder, int level) {
            final SectionWithRollback result = ourInstances.alloc();
            result.enter(builder, level);
            return result;
        }

        /**
         * Must be paired with acquire on the same builder, usually in a finally block. It rolls
         * the builder back to the marker, trims completion variants to the snapshot, clears all
         * fields and returns the instance to the pool.
         */
        public void release() {
            assert myMarker != null : "Not acquired properly";

            exit_section_(myPsiBuilder, myLevel, myMarker, null, FALSE_RESULT_FOR_ROLLBACK, false, null);
            rollbackCompletions();
            reset();
            ourInstances.recycle(this);
        }

        private void rollbackCompletions() {
            final ErrorState state = ErrorState.get(myPsiBuilder);
            if (state.completionState != null) {
                // retainAll removes every variant added after enter and keeps the earlier ones.
                state.completionState.items.retainAll(myCompletionsBefore);
            }
        }

        /**
         * Ensures an instance taken from the pool is fully cleared. A still-locked instance raises
         * IllegalStateException, and leftover fields trip the assertions when assertions are
         * enabled.
         */
        private SectionWithRollback checkIsReset() {
            if (myIsLocked) {
                throw new IllegalStateException("This class should be used in the isXXX method, without re-entry and should be unlocked at the end of the method");
            }
            assert myMarker == null;
            assert myCompletionsBefore.isEmpty();
            assert myPsiBuilder == null;
            assert myLevel == NO_LEVEL;
            return this;
        }

        private void reset() {
            myIsLocked = false;
            myCompletionsBefore.clear();
            myMarker = null;
            myLevel = NO_LEVEL;
            myPsiBuilder = null;
        }

        /**
         * The snapshot is taken before the marker is placed, so the completions and the builder
         * position are restored to the same point on release.
         */
        private void enter(PsiBuilder builder, int level) {
            checkIsReset();
            myIsLocked = true;
            myLevel = level;
            myPsiBuilder = builder;
            final ErrorState state = ErrorState.get(builder);
            final CompletionState completionStateBefore = state.completionState;
            if (completionStateBefore != null) {
                myCompletionsBefore.addAll(completionStateBefore.items);
            }
            myMarker = enterSection(builder, level);
        }

    }

}
