// Stand-in for Grammar-Kit's parser runtime GeneratedParserUtilBase (not in the core jar): only the members this plug-in's parsers call, doing the real parsing work over the core's PsiBuilder.
package com.intellij.lang.parser;

import com.intellij.lang.LighterASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.lang.impl.PsiBuilderAdapter;
import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.util.Key;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

/**
 * Helpers that generated recursive-descent parsers call. A rule opens a section (a marker plus,
 * for level-based sections, a frame) and closes it with its result: a matched section becomes a
 * node (or is dropped when it has no type), a failed one is rolled back. Failed token checks are
 * remembered as "expected" variants per offset, so that a pinned section that fails afterwards
 * reports "<x> expected, got '<y>'" as an error element; a recovery predicate then skips tokens
 * until something the enclosing rule can go on with.
 */
public class GeneratedParserUtilBase {

    public static final int _NONE_ = 0x0;
    /** A node of the section's own type covering the whole section is merged into it (parse roots). */
    public static final int _COLLAPSE_ = 0x1;
    /** The node wraps the node done just before the section started (left-recursive rules). */
    public static final int _LEFT_ = 0x2;
    /** The node is done, then the node done before the section is re-wrapped around it. */
    public static final int _LEFT_INNER_ = 0x4;
    /** Positive look-ahead: consumes nothing. */
    public static final int _AND_ = 0x8;
    /** Negative look-ahead: consumes nothing. */
    public static final int _NOT_ = 0x10;
    /** The section's type is handed to the nearest enclosing typed section instead of making a node. */
    public static final int _UPPER_ = 0x20;

    public static final int MAX_RECURSION_LEVEL = 1000;

    /** Set on a builder before parsing to collect the keywords that could stand at an offset. */
    public static final Key<CompletionState> COMPLETION_STATE_KEY = Key.create("COMPLETION_STATE_KEY");

    public interface Parser {
        boolean parse(PsiBuilder builder, int level);
    }

    public static final Parser TRUE_CONDITION = new Parser() {
        @Override
        public boolean parse(PsiBuilder builder, int level) {
            return true;
        }
    };

    public static class CompletionState {
        public final int offset;
        public final Collection<String> items = new LinkedHashSet<String>();

        public CompletionState(int offset) {
            this.offset = offset;
        }
    }

    private static class Frame {
        Frame parentFrame;
        int offset;
        int position;
        int level;
        int modifiers;
        IElementType elementType;
        String name;
        int variantCount;
        PsiBuilder.Marker leftMarker;
    }

    public static class ErrorState {
        public CompletionState completionState;
        private Frame currentFrame;
        private int predicateCount;
        private boolean suppressErrors;
        private int lastErrorOffset = -1;
        private boolean recursionReported;
        /** Expected variants by the offset of the token where they were expected. */
        private final Map<Integer, List<String>> variants = new HashMap<Integer, List<String>>();

        public static ErrorState get(PsiBuilder builder) {
            return ((Builder) builder).state;
        }

        private void addVariant(int offset, String text) {
            if (predicateCount > 0 || suppressErrors) return;
            List<String> list = variants.get(offset);
            if (list == null) variants.put(offset, list = new ArrayList<String>());
            if (!list.contains(text)) list.add(text);
        }

        private int variantCount(int offset) {
            List<String> list = variants.get(offset);
            return list == null ? 0 : list.size();
        }
    }

    /** The builder that generated parsers work on: the core's builder plus the parse state. */
    public static class Builder extends PsiBuilderAdapter {
        public final ErrorState state;

        public Builder(@NotNull PsiBuilder builder, @NotNull ErrorState state) {
            super(builder);
            this.state = state;
        }
    }

    public static PsiBuilder adapt_builder_(IElementType root, PsiBuilder builder, PsiParser parser, TokenSet[] extendsSets) {
        // Root, parser and extendsSets go unused in this stub, while Grammar-Kit keeps the extends
        // sets and the parser for the rest of the parse.
        ErrorState state = new ErrorState();
        state.completionState = builder.getUserData(COMPLETION_STATE_KEY);
        return new Builder(builder, state);
    }

    public static TokenSet create_token_set_(IElementType... tokenTypes) {
        return TokenSet.create(tokenTypes);
    }

    public static boolean recursion_guard_(PsiBuilder builder, int level, String funcName) {
        if (level > MAX_RECURSION_LEVEL) {
            ErrorState state = ErrorState.get(builder);
            if (!state.recursionReported) {
                state.recursionReported = true;
                builder.mark().error("Maximum recursion level (" + MAX_RECURSION_LEVEL + ") reached in '" + funcName + "'");
            }
            return false;
        }
        return true;
    }

    public static int current_position_(PsiBuilder builder) {
        return builder.rawTokenIndex();
    }

    /** A loop iteration that consumed nothing would loop forever: stop it. */
    public static boolean empty_element_parsed_guard_(PsiBuilder builder, String funcName, int position) {
        // On no progress this stub only returns false; Grammar-Kit also marks an "Empty element
        // parsed" error at the current token.
        return position != current_position_(builder);
    }

    public static boolean eof(PsiBuilder builder, int level) {
        return builder.eof();
    }

    public static boolean isWhitespaceOrComment(@NotNull PsiBuilder builder, @Nullable IElementType type) {
        PsiBuilder delegate = builder;
        while (delegate instanceof PsiBuilderAdapter) delegate = ((PsiBuilderAdapter) delegate).getDelegate();
        if (delegate instanceof PsiBuilderImpl) return type != null && ((PsiBuilderImpl) delegate).whitespaceOrComment(type);
        return type == TokenType.WHITE_SPACE;
    }

    // ---------------------------------------------------------------- tokens

    public static boolean nextTokenIsFast(PsiBuilder builder, IElementType token) {
        return builder.getTokenType() == token;
    }

    public static boolean consumeTokenFast(PsiBuilder builder, IElementType token) {
        if (builder.getTokenType() != token) return false;
        builder.advanceLexer();
        return true;
    }

    public static boolean nextTokenIs(PsiBuilder builder, IElementType token) {
        if (builder.getTokenType() == token) return true;
        addCompletionVariant(builder, token);
        expected(builder, tokenText(token));
        return false;
    }

    public static boolean nextTokenIs(PsiBuilder builder, String frameName, IElementType... tokens) {
        IElementType type = builder.getTokenType();
        for (IElementType token : tokens) {
            if (type == token) return true;
        }
        for (IElementType token : tokens) addCompletionVariant(builder, token);
        if (frameName != null) {
            expected(builder, frameName);
        } else {
            for (IElementType token : tokens) expected(builder, tokenText(token));
        }
        return false;
    }

    public static boolean consumeToken(PsiBuilder builder, IElementType token) {
        if (nextTokenIs(builder, token)) {
            builder.advanceLexer();
            return true;
        }
        return false;
    }

    /** Matches a word of the grammar by its text, ignoring case (Apex words such as 'insert' or 'get' that the lexer leaves as identifiers). */
    public static boolean consumeToken(PsiBuilder builder, String text) {
        String tokenText = builder.getTokenText();
        if (tokenText != null && tokenText.equalsIgnoreCase(text)) {
            builder.advanceLexer();
            return true;
        }
        addVariant(builder, text);
        return false;
    }

    public static boolean nextTokenIs(PsiBuilder builder, String text) {
        String tokenText = builder.getTokenText();
        if (tokenText != null && tokenText.equalsIgnoreCase(text)) return true;
        addVariant(builder, text);
        return false;
    }

    /** Consumes the tokens in order; with pin > 0 the sequence counts as matched once the first pin tokens are there. */
    public static boolean consumeTokens(PsiBuilder builder, int pin, IElementType... tokens) {
        boolean result = true;
        boolean pinned = false;
        for (int i = 0; i < tokens.length && result; i++) {
            if (pin > 0 && i == pin) pinned = true;
            result = consumeToken(builder, tokens[i]);
        }
        if (!result && pinned) report_error_(builder, false);
        return result || pinned;
    }

    /** Offers a keyword to completion and to the "expected" list at the current token. */
    public static void addVariant(PsiBuilder builder, String text) {
        ErrorState state = ErrorState.get(builder);
        CompletionState completion = state.completionState;
        if (completion != null && state.predicateCount == 0) {
            int start = builder.getCurrentOffset();
            String tokenText = builder.getTokenText();
            int end = start + (tokenText == null ? 0 : tokenText.length());
            if (start <= completion.offset && completion.offset <= end) completion.items.add(text);
        }
        expected(builder, "'" + text + "'");
    }

    /** Offers a token that starts with a letter (a keyword, by its text) to completion when the current token holds the completion offset. */
    private static void addCompletionVariant(PsiBuilder builder, IElementType token) {
        String text = String.valueOf(token);
        ErrorState state = ErrorState.get(builder);
        if (state.completionState == null || state.predicateCount > 0 || text.length() < 2 || !Character.isLetter(text.charAt(0))) return;
        int start = builder.getCurrentOffset();
        String tokenText = builder.getTokenText();
        if (start <= state.completionState.offset && state.completionState.offset <= start + (tokenText == null ? 0 : tokenText.length())) {
            state.completionState.items.add(text);
        }
    }

    private static void expected(PsiBuilder builder, String text) {
        ErrorState.get(builder).addVariant(builder.getCurrentOffset(), text);
    }

    private static String tokenText(IElementType token) {
        String text = String.valueOf(token);
        if (text.length() > 1 && text.indexOf('_') > 0 && Character.isLetter(text.charAt(0))) {
            return "<" + text.toLowerCase().replace('_', ' ') + ">";
        }
        return "'" + text + "'";
    }

    // ---------------------------------------------------------------- errors

    /** Reports an error at the current token when result is false and none was reported there yet. */
    public static boolean report_error_(PsiBuilder builder, boolean result) {
        if (!result) reportError(builder);
        return result;
    }

    private static void reportError(PsiBuilder builder) {
        ErrorState state = ErrorState.get(builder);
        if (state.predicateCount > 0 || state.suppressErrors) return;
        int offset = builder.getCurrentOffset();
        if (state.lastErrorOffset == offset) return;
        state.lastErrorOffset = offset;
        builder.mark().error(errorMessage(builder, state));
    }

    private static String errorMessage(PsiBuilder builder, ErrorState state) {
        List<String> expected = state.variants.get(builder.getCurrentOffset());
        String got = builder.eof() ? null : builder.getTokenText();
        StringBuilder sb = new StringBuilder();
        if (expected != null && !expected.isEmpty()) {
            for (int i = 0; i < expected.size(); i++) {
                if (i > 0) sb.append(i == expected.size() - 1 ? " or " : ", ");
                sb.append(expected.get(i));
            }
            sb.append(" expected, ");
            sb.append(got == null ? "unexpected end of file" : "got '" + got + "'");
        } else {
            sb.append(got == null ? "Unexpected end of file" : "'" + got + "' unexpected");
        }
        return sb.toString();
    }

    // ---------------------------------------------------------------- sections

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder) {
        return builder.mark();
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers) {
        return enter_section_(builder, level, modifiers, null, null);
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, String frameName) {
        return enter_section_(builder, level, modifiers, null, frameName);
    }

    public static PsiBuilder.Marker enter_section_(PsiBuilder builder, int level, int modifiers, IElementType elementType, String frameName) {
        ErrorState state = ErrorState.get(builder);
        PsiBuilder.Marker marker = builder.mark(); // first: reading the offset skips leading whitespace and comments
        Frame frame = new Frame();
        frame.parentFrame = state.currentFrame;
        frame.offset = builder.getCurrentOffset();
        frame.position = builder.rawTokenIndex();
        frame.level = level;
        frame.modifiers = modifiers;
        frame.elementType = elementType;
        frame.name = frameName;
        frame.variantCount = state.variantCount(frame.offset);
        if ((modifiers & (_LEFT_ | _LEFT_INNER_)) != 0) frame.leftMarker = leftMarker(builder);
        if ((modifiers & (_AND_ | _NOT_)) != 0) state.predicateCount++;
        state.currentFrame = frame;
        return marker;
    }

    /** The node done last, when only whitespace or comments stand between its end and the current token. */
    @Nullable
    private static PsiBuilder.Marker leftMarker(PsiBuilder builder) {
        LighterASTNode last = builder.getLatestDoneMarker();
        if (!(last instanceof PsiBuilder.Marker)) return null;
        int i = -1;
        while (builder.rawLookup(i) != null && isWhitespaceOrComment(builder, builder.rawLookup(i))) i--;
        if (builder.rawLookup(i) == null) return null;
        int previousEnd = builder.rawTokenTypeStart(i + 1);
        int end = last.getEndOffset();
        return previousEnd <= end && end <= builder.rawTokenTypeStart(0) ? (PsiBuilder.Marker) last : null;
    }

    public static void exit_section_(PsiBuilder builder, PsiBuilder.Marker marker, @Nullable IElementType elementType, boolean result) {
        closeMarker(builder, marker, elementType, result);
    }

    public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, boolean result, boolean pinned, @Nullable Parser eatMore) {
        exit_section_(builder, level, marker, null, result, pinned, eatMore);
    }

    public static void exit_section_(PsiBuilder builder, int level, PsiBuilder.Marker marker, @Nullable IElementType elementType,
                                     boolean result, boolean pinned, @Nullable Parser eatMore) {
        ErrorState state = ErrorState.get(builder);
        Frame frame = state.currentFrame;
        if (frame == null || frame.level != level) {
            throw new IllegalStateException("Unbalanced parser sections at level " + level);
        }
        state.currentFrame = frame.parentFrame;
        if (elementType == null) elementType = frame.elementType;

        if ((frame.modifiers & (_AND_ | _NOT_)) != 0) {
            marker.rollbackTo();
            state.predicateCount--;
            return;
        }
        if (!result && frame.name != null && builder.getCurrentOffset() == frame.offset) {
            // a named rule that failed where it started is "expected" as a whole, instead of its inner variants
            List<String> list = state.variants.get(frame.offset);
            if (list != null && list.size() > frame.variantCount) list.subList(frame.variantCount, list.size()).clear();
            state.addVariant(frame.offset, frame.name);
        }
        if (!result && pinned) reportError(builder);
        if (eatMore != null && (result || pinned) && state.predicateCount == 0 && !state.suppressErrors) {
            recover(builder, state, level, eatMore);
        }
        if (!(result || pinned)) {
            closeMarker(builder, marker, null, false);
            return;
        }
        if (elementType == null) {
            marker.drop();
            if ((frame.modifiers & _LEFT_INNER_) != 0 && frame.leftMarker != null) {
                rewrapLeft(frame.leftMarker);
            }
        } else if ((frame.modifiers & _UPPER_) != 0) {
            marker.drop();
            for (Frame f = frame.parentFrame; f != null; f = f.parentFrame) {
                if (f.elementType == null) continue;
                f.elementType = elementType;
                break;
            }
        } else if ((frame.modifiers & _LEFT_INNER_) != 0 && frame.leftMarker != null) {
            marker.done(elementType);
            rewrapLeft(frame.leftMarker);
        } else if ((frame.modifiers & _LEFT_) != 0 && frame.leftMarker != null) {
            marker.drop();
            frame.leftMarker.precede().done(elementType);
        } else {
            if (level == 0) builder.eof(); // trailing whitespace goes into the root
            if ((frame.modifiers & _COLLAPSE_) != 0) collapseInner(builder, frame, elementType);
            marker.done(elementType);
        }
    }

    /** Drops a node of the same type that spans all the tokens of the section, so it is not nested in itself. */
    private static void collapseInner(PsiBuilder builder, Frame frame, IElementType elementType) {
        LighterASTNode last = builder.getLatestDoneMarker();
        if (!(last instanceof PsiBuilder.Marker) || last.getTokenType() != elementType) return;
        int first = frame.position - builder.rawTokenIndex();
        while (first < 0 && isWhitespaceOrComment(builder, builder.rawLookup(first))) first++;
        int i = -1;
        while (i >= first && isWhitespaceOrComment(builder, builder.rawLookup(i))) i--;
        if (i < first) return;
        if (last.getStartOffset() == builder.rawTokenTypeStart(first) && last.getEndOffset() >= builder.rawTokenTypeStart(i + 1)) {
            ((PsiBuilder.Marker) last).drop();
        }
    }

    private static void rewrapLeft(PsiBuilder.Marker left) {
        left.precede().done(((LighterASTNode) left).getTokenType());
        left.drop();
    }

    /** Skips the tokens the recovery predicate accepts; they become one error element unless an error already stands there. */
    private static void recover(PsiBuilder builder, ErrorState state, int level, Parser eatMore) {
        if (builder.eof() || !eatMore.parse(builder, level + 1)) return;
        int offset = builder.getCurrentOffset();
        boolean reported = state.lastErrorOffset == offset;
        String message = errorMessage(builder, state);
        PsiBuilder.Marker skipped = builder.mark();
        state.suppressErrors = true;
        try {
            do {
                builder.advanceLexer();
            } while (!builder.eof() && eatMore.parse(builder, level + 1));
        } finally {
            state.suppressErrors = false;
        }
        if (reported) {
            skipped.drop();
        } else {
            state.lastErrorOffset = offset;
            skipped.error(message);
        }
    }

    private static void closeMarker(PsiBuilder builder, PsiBuilder.Marker marker, @Nullable IElementType elementType, boolean result) {
        if (marker == null) return;
        if (result) {
            if (elementType != null) {
                marker.done(elementType);
            } else {
                marker.drop();
            }
        } else {
            marker.rollbackTo();
            ErrorState state = ErrorState.get(builder);
            if (builder.getCurrentOffset() < state.lastErrorOffset) state.lastErrorOffset = -1;
        }
    }
}
