package com.norvadex.soql.lang.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.soql.SoqlElementTypeHolder;

/**
 * Scanner for SOQL and SOSL text. Every word comes out as NAME_IDENTIFIER (SoqlLexerBase maps the
 * keywords); numbers are digit runs, so a decimal is INTEGER DOT INTEGER. Right after a number a
 * T or Z stands alone, as in 2005-10-08T01:02:03Z, and a currency code such as USD5000 splits off
 * its amount. The Apex text after ':' is scanned here too.
 */
%%

%public
%class _SoqlLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
  private int myStart;

  public _SoqlLexer() {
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

%state AFTER_NUMBER

WHITE_SPACE = [ \t\n\r\f]+
IDENTIFIER = [:jletter:] [:jletterdigit:]*

LINE_COMMENT = "//" [^\r\n]*
// an unclosed comment runs to the end of the text
BLOCK_COMMENT = "/*" ([^*] | "*"+ [^*/])* ("*"+ "/" | "*"*)
// an unclosed string ends at the end of its line
STRING = "'" ([^'\\\r\n] | "\\" [^\r\n])* "'"?

%%

<AFTER_NUMBER> {
  [Tt] / [0-9]           { yybegin(YYINITIAL); return SoqlElementTypeHolder.NAME_IDENTIFIER; }
  [Zz]                   { yybegin(YYINITIAL); return SoqlElementTypeHolder.NAME_IDENTIFIER; }
  [^]                    { yypushback(1); yybegin(YYINITIAL); }
}

<YYINITIAL> {
  {WHITE_SPACE}          { return TokenType.WHITE_SPACE; }
  {LINE_COMMENT}         { return SoqlElementTypeHolder.LINE_COMMENT; }
  {BLOCK_COMMENT}        { return SoqlTokenTypeSets.BLOCK_COMMENT; }
  {STRING}               { return SoqlElementTypeHolder.STRING_LITERAL; }

  [0-9]+                 { yybegin(AFTER_NUMBER); return SoqlElementTypeHolder.INTEGER_LITERAL; }
  // a currency code of three capitals with an amount: the amount is scanned next
  [A-Z][A-Z][A-Z] [0-9]+ { yypushback(yylength() - 3); return SoqlElementTypeHolder.NAME_IDENTIFIER; }
  {IDENTIFIER}           { return SoqlElementTypeHolder.NAME_IDENTIFIER; }

  ":"                    { return SoqlElementTypeHolder.COLON; }
  ","                    { return SoqlElementTypeHolder.COMMA; }
  "."                    { return SoqlElementTypeHolder.DOT; }
  "("                    { return SoqlElementTypeHolder.LPAREN; }
  ")"                    { return SoqlElementTypeHolder.RPAREN; }
  "{"                    { return SoqlElementTypeHolder.LBRACE; }
  "}"                    { return SoqlElementTypeHolder.RBRACE; }
  "["                    { return SoqlTokenRegistry.getType("["); }
  "]"                    { return SoqlTokenRegistry.getType("]"); }
  "*"                    { return SoqlElementTypeHolder.STAR; }
  "="                    { return SoqlElementTypeHolder.OP_ASSIGN; }
  "!="                   { return SoqlElementTypeHolder.OP_NOT_EQ; }
  "<"                    { return SoqlElementTypeHolder.OP_LESS; }
  "<="                   { return SoqlElementTypeHolder.OP_LESS_OR_EQUAL; }
  ">"                    { return SoqlElementTypeHolder.OP_GREATER; }
  ">="                   { return SoqlElementTypeHolder.OP_GREATER_OR_EQUAL; }
  "+"                    { return SoqlElementTypeHolder.OP_PLUS; }
  "-"                    { return SoqlElementTypeHolder.OP_MINUS; }
}

[^]                      { return TokenType.BAD_CHARACTER; }
