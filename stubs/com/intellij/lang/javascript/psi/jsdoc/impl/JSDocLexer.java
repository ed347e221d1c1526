// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

/** Splits a doc comment into white space, tag names ("@type"), the word after a tag name on its line, and other words. */
class JSDocLexer extends LexerBase {
  private CharSequence myBuffer;
  private int myStart;
  private int myEnd;
  private int myBufferEnd;
  private IElementType myType;
  private boolean myAfterTagName;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = startOffset;
    myBufferEnd = endOffset;
    myAfterTagName = false;
    advance();
  }

  @Override
  public void advance() {
    myStart = myEnd;
    if (myStart >= myBufferEnd) {
      myType = null;
      return;
    }
    int i = myStart;
    if (Character.isWhitespace(myBuffer.charAt(i))) {
      while (i < myBufferEnd && Character.isWhitespace(myBuffer.charAt(i))) {
        if (myBuffer.charAt(i) == '\n') myAfterTagName = false;
        i++;
      }
      myType = TokenType.WHITE_SPACE;
    } else {
      // A tag value here is just the next whitespace-free word on the tag's line. So in "@param
      // {string} name", "{string}" becomes the value and "name" plain text. The JavaScript plug-in
      // lexes braced types and names as separate tokens.
      boolean tagName = myBuffer.charAt(i) == '@';
      while (i < myBufferEnd && !Character.isWhitespace(myBuffer.charAt(i))) i++;
      boolean closing = i - myStart == 2 && myBuffer.charAt(myStart) == '*' && myBuffer.charAt(myStart + 1) == '/';
      myType = tagName ? JSDocCommentElementType.DOC_TAG_NAME_TOKEN
          : myAfterTagName && !closing ? JSDocCommentElementType.DOC_TAG_VALUE_TOKEN : JSDocCommentElementType.DOC_TEXT_TOKEN;
      myAfterTagName = tagName;
    }
    myEnd = i;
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
}
