// Stand-in for IntelliJ Platform's XML lexer (not in the core jar): a small hand-written XML lexer over the core's LexerBase.
package com.intellij.lang.xml;

import com.intellij.lexer.LexerBase;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * States: content between tags, inside a tag, inside a double- or single-quoted attribute value.
 * Comments, processing instructions and doctypes come as one token each.
 */
public class XmlLexer extends LexerBase {
  private static final int CONTENT = 0;
  private static final int TAG = 1;
  private static final int VALUE_DQ = 2;
  private static final int VALUE_SQ = 3;

  private CharSequence myBuffer;
  private int myEnd;
  private int myStart;
  private int myTokenEnd;
  private int myState;
  private int myNextState;
  private IElementType myType;

  @Override
  public void start(@NotNull CharSequence buffer, int startOffset, int endOffset, int initialState) {
    myBuffer = buffer;
    myEnd = endOffset;
    myTokenEnd = startOffset;
    myNextState = initialState;
    advance();
  }

  @Override
  public int getState() {
    return myState;
  }

  @Nullable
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
    return myTokenEnd;
  }

  @NotNull
  @Override
  public CharSequence getBufferSequence() {
    return myBuffer;
  }

  @Override
  public int getBufferEnd() {
    return myEnd;
  }

  @Override
  public void advance() {
    myStart = myTokenEnd;
    myState = myNextState;
    if (myStart >= myEnd) {
      myType = null;
      return;
    }
    switch (myState) {
      case TAG:
        lexTag();
        break;
      case VALUE_DQ:
        lexValue('"');
        break;
      case VALUE_SQ:
        lexValue('\'');
        break;
      default:
        lexContent();
    }
  }

  private char charAt(int i) {
    return i < myEnd ? myBuffer.charAt(i) : 0;
  }

  private boolean startsWith(String s) {
    if (myStart + s.length() > myEnd) return false;
    for (int i = 0; i < s.length(); i++) {
      if (myBuffer.charAt(myStart + i) != s.charAt(i)) return false;
    }
    return true;
  }

  private int indexOf(String s, int from) {
    for (int i = from; i + s.length() <= myEnd; i++) {
      boolean found = true;
      for (int j = 0; j < s.length() && found; j++) {
        found = myBuffer.charAt(i + j) == s.charAt(j);
      }
      if (found) return i + s.length();
    }
    return myEnd;
  }

  private void lexContent() {
    char c = charAt(myStart);
    if (c == '<') {
      // A whole comment, its delimiters included, is one XML_COMMENT_CHARACTERS token here, and
      // CDATA, a processing instruction or a doctype is likewise a single token; the platform's
      // XML lexer gives the start and end delimiters of each their own token types.
      if (startsWith("<!--")) {
        token(XmlTokenType.XML_COMMENT_CHARACTERS, indexOf("-->", myStart + 4), CONTENT);
      } else if (startsWith("<![CDATA[")) {
        token(XmlTokenType.XML_CDATA, indexOf("]]>", myStart + 9), CONTENT);
      } else if (startsWith("<?")) {
        token(XmlTokenType.XML_PI, indexOf("?>", myStart + 2), CONTENT);
      } else if (startsWith("<!")) {
        token(XmlTokenType.XML_DOCTYPE, indexOf(">", myStart + 2), CONTENT);
      } else if (startsWith("</")) {
        token(XmlTokenType.XML_END_TAG_START, myStart + 2, TAG);
      } else {
        token(XmlTokenType.XML_START_TAG_START, myStart + 1, TAG);
      }
    } else if (c == '&') {
      int i = myStart + 1;
      while (i < myEnd && charAt(i) != ';' && charAt(i) != '<' && !Character.isWhitespace(charAt(i))) i++;
      if (charAt(i) == ';') {
        // Every reference ending in ';' gets XML_CHAR_ENTITY_REF here, named ones such as &amp;
        // too; the platform's XML lexer gives named references the XML_ENTITY_REF_TOKEN type.
        token(XmlTokenType.XML_CHAR_ENTITY_REF, i + 1, CONTENT);
      } else {
        token(XmlTokenType.XML_DATA_CHARACTERS, i, CONTENT);
      }
    } else if (Character.isWhitespace(c)) {
      int i = myStart;
      while (i < myEnd && Character.isWhitespace(charAt(i))) i++;
      token(TokenType.WHITE_SPACE, i, CONTENT);
    } else {
      int i = myStart;
      while (i < myEnd && charAt(i) != '<' && charAt(i) != '&') i++;
      // trailing white space goes to its own token
      int j = i;
      while (j > myStart && Character.isWhitespace(charAt(j - 1))) j--;
      token(XmlTokenType.XML_DATA_CHARACTERS, j, CONTENT);
    }
  }

  private void lexTag() {
    char c = charAt(myStart);
    if (Character.isWhitespace(c)) {
      int i = myStart;
      while (i < myEnd && Character.isWhitespace(charAt(i))) i++;
      token(TokenType.WHITE_SPACE, i, TAG);
    } else if (isNameChar(c)) {
      int i = myStart;
      while (i < myEnd && isNameChar(charAt(i))) i++;
      token(XmlTokenType.XML_NAME, i, TAG);
    } else if (c == '=') {
      token(XmlTokenType.XML_EQ, myStart + 1, TAG);
    } else if (c == '"') {
      token(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, myStart + 1, VALUE_DQ);
    } else if (c == '\'') {
      token(XmlTokenType.XML_ATTRIBUTE_VALUE_START_DELIMITER, myStart + 1, VALUE_SQ);
    } else if (c == '>') {
      token(XmlTokenType.XML_TAG_END, myStart + 1, CONTENT);
    } else if (startsWith("/>")) {
      token(XmlTokenType.XML_EMPTY_ELEMENT_END, myStart + 2, CONTENT);
    } else if (c == '<') {
      // an unclosed tag: go on with the content
      myNextState = CONTENT;
      myTokenEnd = myStart;
      myState = CONTENT;
      lexContent();
    } else {
      token(XmlTokenType.XML_BAD_CHARACTER, myStart + 1, TAG);
    }
  }

  private void lexValue(char quote) {
    if (charAt(myStart) == quote) {
      token(XmlTokenType.XML_ATTRIBUTE_VALUE_END_DELIMITER, myStart + 1, TAG);
      return;
    }
    int i = myStart;
    while (i < myEnd && charAt(i) != quote) i++;
    token(XmlTokenType.XML_ATTRIBUTE_VALUE_TOKEN, i, myState);
  }

  private void token(IElementType type, int end, int nextState) {
    myType = type;
    myTokenEnd = end;
    myNextState = nextState;
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
  }
}
