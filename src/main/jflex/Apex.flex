package com.norvadex.apex.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.norvadex.gen.apex.ApexElementTypeHolder;

/**
 * Scanner for Apex source. Keywords come out as NAME_IDENTIFIER (ApexLexerBase maps them ignoring
 * case); SOQL and SOSL text inside brackets is scanned as ordinary tokens that ApexLexer folds.
 */
%%

%public
%class _ApexLexer
%implements FlexLexer
%function advance
%type IElementType
%unicode
%char

%{
  private int myStart;

  public _ApexLexer() {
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

WHITE_SPACE = [ \t\n\r\f]+
IDENTIFIER = [:jletter:] [:jletterdigit:]*
DIGITS = [0-9]+
EXPONENT = [eE] [+-]? {DIGITS}

LINE_COMMENT = "//" [^\r\n]*
// an unclosed comment runs to the end of the text
BLOCK_COMMENT = "/*" ([^*] | "*"+ [^*/])* ("*"+ "/" | "*"*)

// an unclosed string ends at the end of its line
SINGLE_QUOTED_STRING = "'" ([^'\\\r\n] | "\\" [^\r\n])* "'"?
DOUBLE_QUOTED_STRING = \" ([^\"\\\r\n] | "\\" [^\r\n])* \"?

%%

<YYINITIAL> {
  {WHITE_SPACE}          { return TokenType.WHITE_SPACE; }
  {LINE_COMMENT}         { return ApexElementTypeSets.LINE_COMMENT; }
  {BLOCK_COMMENT}        { return ApexElementTypeSets.BLOCK_COMMENT; }

  {SINGLE_QUOTED_STRING} { return ApexElementTypeHolder.SINGLE_QUOTED_STRING_LITERAL; }
  {DOUBLE_QUOTED_STRING} { return ApexElementTypeHolder.DOUBLE_QUOTED_STRING_LITERAL; }

  {DIGITS}               { return ApexElementTypeHolder.INTEGER_LITERAL; }
  {DIGITS} [lL]          { return ApexElementTypeHolder.LONG_LITERAL; }
  ({DIGITS} "." {DIGITS} | "." {DIGITS}) {EXPONENT}? [dD]?
                         { return ApexElementTypeHolder.DECIMAL_LITERAL; }
  {DIGITS} ({EXPONENT} [dD]? | [dD])
                         { return ApexElementTypeHolder.DECIMAL_LITERAL; }

  {IDENTIFIER}           { return ApexElementTypeHolder.NAME_IDENTIFIER; }

  "..."                  { return ApexElementTypeHolder.VAR_ARG_MARKER; }
  ":"                    { return ApexElementTypeHolder.COLON; }
  ","                    { return ApexElementTypeHolder.COMMA; }
  "."                    { return ApexElementTypeHolder.DOT; }
  "{"                    { return ApexElementTypeHolder.LBRACE; }
  "}"                    { return ApexElementTypeHolder.RBRACE; }
  "["                    { return ApexElementTypeHolder.LBRACKET; }
  "]"                    { return ApexElementTypeHolder.RBRACKET; }
  "("                    { return ApexElementTypeHolder.LPAREN; }
  ")"                    { return ApexElementTypeHolder.RPAREN; }
  ";"                    { return ApexElementTypeHolder.SEMICOLON; }
  "=>"                   { return ApexElementTypeHolder.MAP_INIT_OP; }
  "@"                    { return ApexElementTypeHolder.OP_AT; }
  "?"                    { return ApexElementTypeHolder.QUEST; }
  "~"                    { return ApexElementTypeHolder.OP_COMPLEMENT; }

  "="                    { return ApexElementTypeHolder.OP_ASSIGN; }
  "=="                   { return ApexElementTypeHolder.OP_EQ; }
  "==="                  { return ApexElementTypeHolder.OP_EXACT_EQ; }
  "!"                    { return ApexElementTypeHolder.OP_NOT; }
  "!="                   { return ApexElementTypeHolder.OP_NOT_EQ; }
  "!=="                  { return ApexElementTypeHolder.OP_EXACT_NOT_EQ; }
  "<"                    { return ApexElementTypeHolder.OP_LESS; }
  "<="                   { return ApexElementTypeHolder.OP_LESS_OR_EQUAL; }
  ">"                    { return ApexElementTypeHolder.OP_GREATER; }
  ">="                   { return ApexElementTypeHolder.OP_GREATER_OR_EQUAL; }
  "<<="                  { return ApexElementTypeHolder.OP_SL_ASSIGN; }
  ">>="                  { return ApexElementTypeHolder.OP_SR_ASSIGN; }
  ">>>="                 { return ApexElementTypeHolder.OP_BSR_ASSIGN; }

  "&"                    { return ApexElementTypeHolder.OP_BIT_AND; }
  "&="                   { return ApexElementTypeHolder.OP_BIT_AND_ASSIGN; }
  "&&"                   { return ApexElementTypeHolder.OP_COND_AND; }
  "|"                    { return ApexElementTypeHolder.OP_BIT_OR; }
  "|="                   { return ApexElementTypeHolder.OP_BIT_OR_ASSIGN; }
  "||"                   { return ApexElementTypeHolder.OP_COND_OR; }
  "^"                    { return ApexElementTypeHolder.OP_BIT_XOR; }
  "^="                   { return ApexElementTypeHolder.OP_BIT_XOR_ASSIGN; }

  "+"                    { return ApexElementTypeHolder.OP_PLUS; }
  "+="                   { return ApexElementTypeHolder.OP_PLUS_ASSIGN; }
  "++"                   { return ApexElementTypeHolder.OP_PLUS_PLUS; }
  "-"                    { return ApexElementTypeHolder.OP_MINUS; }
  "-="                   { return ApexElementTypeHolder.OP_MINUS_ASSIGN; }
  "--"                   { return ApexElementTypeHolder.OP_MINUS_MINUS; }
  "*"                    { return ApexElementTypeHolder.OP_MUL; }
  "*="                   { return ApexElementTypeHolder.OP_MUL_ASSIGN; }
  "/"                    { return ApexElementTypeHolder.OP_DIV; }
  "/="                   { return ApexElementTypeHolder.OP_DIV_ASSIGN; }
}

[^]                      { return TokenType.BAD_CHARACTER; }
