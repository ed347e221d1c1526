// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** A small hand-written JavaScript lexer: identifiers, literals, comments, brackets and punctuation. */
public class JSLexer extends LexerBase {
  private CharSequence myBuffer;
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  private IElementType myType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = startOffset;
    myBufferEnd = endOffset;
    advance();
  }

  @Override
  public int getState() {
    return 0;
  }

  @Override
  public IElementType getTokenType() {
    return myType;
  }

  @Override
  public int getTokenStart() {
    return myStart;
  }

  @Override
  public int getTokenEnd() {
    return myEnd;
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myBufferEnd;
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart >= myBufferEnd) {
      myType = null;
      return;
    }
    char c = myBuffer.charAt(myStart);
    int i = myStart + 1;
    if (Character.isWhitespace(c)) {
      while (i < myBufferEnd && Character.isWhitespace(myBuffer.charAt(i))) i++;
      myType = TokenType.WHITE_SPACE;
    } else if (c == '/' && i < myBufferEnd && myBuffer.charAt(i) == '/') {
      while (i < myBufferEnd && myBuffer.charAt(i) != '\n') i++;
      myType = JSTokenTypes.COMMENT;
    } else if (c == '/' && i < myBufferEnd && myBuffer.charAt(i) == '*') {
      i++;
      while (i < myBufferEnd && !(myBuffer.charAt(i - 1) == '*' && myBuffer.charAt(i) == '/' && i - 1 > myStart + 1)) i++;
      i = Math.min(i + 1, myBufferEnd);
      myType = i - myStart > 4 && myBuffer.charAt(myStart + 2) == '*' ? JSTokenTypes.DOC_COMMENT : JSTokenTypes.COMMENT;
    } else if (c == '"' || c == '\'' || c == '`') {
      while (i < myBufferEnd && myBuffer.charAt(i) != c) i += myBuffer.charAt(i) == '\\' ? 2 : 1;
      i = Math.min(i + 1, myBufferEnd);
      myType = JSTokenTypes.STRING_LITERAL;
    } else if (Character.isDigit(c)) {
      while (i < myBufferEnd && (Character.isLetterOrDigit(myBuffer.charAt(i)) || myBuffer.charAt(i) == '.')) i++;
      myType = JSTokenTypes.NUMERIC_LITERAL;
    } else if (Character.isJavaIdentifierStart(c)) {
      while (i < myBufferEnd && Character.isJavaIdentifierPart(myBuffer.charAt(i))) i++;
      // Only "function" becomes a keyword token. Other reserved words such as var or return come
      // out as identifiers, unlike in the platform's lexer, which gives each keyword its own token
      // type.
      myType = "function".contentEquals(myBuffer.subSequence(myStart, i)) ? JSTokenTypes.FUNCTION_KEYWORD : JSTokenTypes.IDENTIFIER;
    } else {
      // A '/' that starts no comment is an operator here, so a regular expression literal is split
      // into several tokens, where the platform's lexer reads it as one.
      myType = punctuation(c);
      if (myType == JSTokenTypes.OPERATOR) {
        while (i < myBufferEnd && "=!<>&|+-*%^~?".indexOf(myBuffer.charAt(i)) >= 0) i++;
      }
    }
    myEnd = i;
  }

  private static IElementType punctuation(char c) {
    switch (c) {
      case '(': return JSTokenTypes.LPAR;
      case ')': return JSTokenTypes.RPAR;
      case '{': return JSTokenTypes.LBRACE;
      case '}': return JSTokenTypes.RBRACE;
      case '[': return JSTokenTypes.LBRACKET;
      case ']': return JSTokenTypes.RBRACKET;
      case ',': return JSTokenTypes.COMMA;
      case ':': return JSTokenTypes.COLON;
      case ';': return JSTokenTypes.SEMICOLON;
      case '.': return JSTokenTypes.DOT;
      default: return JSTokenTypes.OPERATOR;
    }
  }
}
