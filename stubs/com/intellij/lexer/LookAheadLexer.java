// Stand-in for IntelliJ Platform's LookAheadLexer (not in the core jar): only the members this plug-in calls.
package com.intellij.lexer;

import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Lexer over a base lexer whose tokens are decided in batches by {@link #lookAhead(Lexer)}: each
 * batch may merge, split or retype the base tokens by adding tokens to a queue.
 */
public abstract class LookAheadLexer extends LexerBase {
    private final Lexer myBaseLexer;
    private final ArrayDeque<IElementType> myTypes = new ArrayDeque<>();
    private final ArrayDeque<Integer> myEnds = new ArrayDeque<>();
    private int myTokenStart;
    private int myState;

    public LookAheadLexer(@NotNull Lexer baseLexer) {
        myBaseLexer = baseLexer;
    }

    @Override
    public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
        myBaseLexer.start(buffer, startOffset, endOffset, initialState);
        myTypes.clear();
        myEnds.clear();
        myTokenStart = startOffset;
        fill();
    }

    private void fill() {
        while (myTypes.isEmpty() && myBaseLexer.getTokenType() != null) {
            myState = myBaseLexer.getState();
            int offset = myBaseLexer.getTokenStart();
            lookAhead(myBaseLexer);
            // a batch that neither adds a token nor moves the base lexer would loop for ever
            if (myTypes.isEmpty() && myBaseLexer.getTokenType() != null && myBaseLexer.getTokenStart() == offset) {
                advanceLexer(myBaseLexer);
            }
        }
    }

    protected void lookAhead(@NotNull Lexer baseLexer) {
        advanceLexer(baseLexer);
    }

    protected void advanceLexer(@NotNull Lexer lexer) {
        advanceAs(lexer, lexer.getTokenType());
    }

    protected void advanceAs(@NotNull Lexer lexer, IElementType type) {
        addToken(lexer.getTokenEnd(), type);
        lexer.advance();
    }

    protected void addToken(IElementType type) {
        addToken(myBaseLexer.getTokenEnd(), type);
    }

    protected void addToken(int endOffset, IElementType type) {
        // a batch may pass the end of the text on (a null type): nothing follows it
        if (type == null) return;
        myTypes.addLast(type);
        myEnds.addLast(endOffset);
    }

    @Override
    public int getState() {
        return myState;
    }

    @Nullable
    @Override
    public IElementType getTokenType() {
        return myTypes.peekFirst();
    }

    @Override
    public int getTokenStart() {
        return myTokenStart;
    }

    @Override
    public int getTokenEnd() {
        Integer end = myEnds.peekFirst();
        return end == null ? myTokenStart : end;
    }

    @Override
    public void advance() {
        if (myTypes.isEmpty()) return;
        myTokenStart = myEnds.removeFirst();
        myTypes.removeFirst();
        fill();
    }

    @NotNull
    @Override
    public CharSequence getBufferSequence() {
        return myBaseLexer.getBufferSequence();
    }

    @Override
    public int getBufferEnd() {
        return myBaseLexer.getBufferEnd();
    }
}
