package com.norvadex.visualforce.expression.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.visualforce.VisualforceElementTypeHolder;

/**
 * Scanner under VisualforceLexer: finds the "{!" that opens an expression and the "}" that closes it,
 * skipping quoted strings inside it; the text between comes out in raw pieces that the wrapper
 * merges.
 */
%%

%public
%class _VisualforceLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
  private int myStart;

  public _VisualforceLexer() {
    this((java.io.Reader) null);
  }

  /**
   * Scans the range [start, end) of the buffer, which the scanner reads in chunks as it goes.
   */
  public void reset(CharSequence buffer, int start, int end, int initialState) {
    myStart = start;
    yyreset(new RangeReader(buffer, start, end));
    yybegin(initialState);
  }

  public int getTokenStart() {
    return myStart + (int) yychar;
  }

  public int getTokenEnd() {
    return getTokenStart() + yylength();
  }

  private static final class RangeReader extends java.io.Reader {
    private final CharSequence myText;
    private final int myEnd;
    private int myOffset;

    RangeReader(CharSequence text, int start, int end) {
      myText = text;
      myOffset = start;
      myEnd = end;
    }

    @Override
    public int read(char[] chars, int offset, int length) {
      if (myOffset >= myEnd) return -1;
      int count = Math.min(length, myEnd - myOffset);
      for (int i = 0; i < count; i++) {
        chars[offset + i] = myText.charAt(myOffset++);
      }
      return count;
    }

    @Override
    public void close() {
    }
  }
%}

%eofval{
  return null;
%eofval}

%state EXPRESSION

// an unclosed string ends at the end of its line
SINGLE_QUOTED_STRING = "'" ([^'\\\r\n] | "\\" [^\r\n])* "'"?
DOUBLE_QUOTED_STRING = \" ([^\"\\\r\n] | "\\" [^\r\n])* \"?

%%

<YYINITIAL> {
  "{!"                    { yybegin(EXPRESSION); return VisualforceElementTypeHolder.VF_EXPR_START; }
  [^{]+ | "{"             { return TokenType.BAD_CHARACTER; }
}

<EXPRESSION> {
  "}"                     { yybegin(YYINITIAL); return VisualforceElementTypeHolder.VF_EXPR_END; }
  {SINGLE_QUOTED_STRING}  { return TokenType.BAD_CHARACTER; }
  {DOUBLE_QUOTED_STRING}  { return TokenType.BAD_CHARACTER; }
  [ \t\n\r\f]+            { return TokenType.WHITE_SPACE; }
  [^}'\" \t\n\r\f]+       { return TokenType.BAD_CHARACTER; }
}
