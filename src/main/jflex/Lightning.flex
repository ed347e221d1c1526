package com.norvadex.lightning.expression.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.lightning.LightningElementTypeHolder;

/**
 * Scanner under LightningLexer: finds the "{!" and "{#" that open a bound or unbound expression and the
 * "}" that closes it, skipping quoted strings inside it; the text between comes out in raw pieces
 * that the wrapper merges.
 */
%%

%public
%class _LightningLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
  private int myStart;

  public _LightningLexer() {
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
  "{!"                    { yybegin(EXPRESSION); return LightningElementTypeHolder.LIGHTNING_BOUND_EXPR_START; }
  "{#"                    { yybegin(EXPRESSION); return LightningElementTypeHolder.LIGHTNING_UNBOUND_EXPR_START; }
  [^{]+ | "{"             { return TokenType.BAD_CHARACTER; }
}

<EXPRESSION> {
  "}"                     { yybegin(YYINITIAL); return LightningElementTypeHolder.LIGHTNING_EXPR_END; }
  {SINGLE_QUOTED_STRING}  { return TokenType.BAD_CHARACTER; }
  {DOUBLE_QUOTED_STRING}  { return TokenType.BAD_CHARACTER; }
  [ \t\n\r\f]+            { return TokenType.WHITE_SPACE; }
  [^}'\" \t\n\r\f]+       { return TokenType.BAD_CHARACTER; }
}
