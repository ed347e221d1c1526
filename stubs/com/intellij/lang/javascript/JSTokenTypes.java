// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;

/** The tokens of the small JavaScript lexer: enough to find statements, object literals and functions. */
public interface JSTokenTypes {
  IElementType IDENTIFIER = new JSNameTokenType("JS:IDENTIFIER");
  /**
   * The JavaScript plug-in has a token for each keyword and operator, such as VAR_KEYWORD or EQ.
   * Here only function has one, and the parser tells the others apart by the text of IDENTIFIER or
   * OPERATOR tokens.
   */
  IElementType FUNCTION_KEYWORD = new IElementType("JS:FUNCTION_KEYWORD", JavascriptLanguage.INSTANCE);
  IElementType STRING_LITERAL = new JSNameTokenType("JS:STRING_LITERAL");
  IElementType NUMERIC_LITERAL = new IElementType("JS:NUMERIC_LITERAL", JavascriptLanguage.INSTANCE);
  IElementType COMMENT = new IElementType("JS:COMMENT", JavascriptLanguage.INSTANCE);
  IElementType DOC_COMMENT = new com.intellij.lang.javascript.psi.jsdoc.impl.JSDocCommentElementType();
  IElementType LPAR = new IElementType("JS:LPAR", JavascriptLanguage.INSTANCE);
  IElementType RPAR = new IElementType("JS:RPAR", JavascriptLanguage.INSTANCE);
  IElementType LBRACE = new IElementType("JS:LBRACE", JavascriptLanguage.INSTANCE);
  IElementType RBRACE = new IElementType("JS:RBRACE", JavascriptLanguage.INSTANCE);
  IElementType LBRACKET = new IElementType("JS:LBRACKET", JavascriptLanguage.INSTANCE);
  IElementType RBRACKET = new IElementType("JS:RBRACKET", JavascriptLanguage.INSTANCE);
  IElementType COMMA = new IElementType("JS:COMMA", JavascriptLanguage.INSTANCE);
  IElementType COLON = new IElementType("JS:COLON", JavascriptLanguage.INSTANCE);
  IElementType SEMICOLON = new IElementType("JS:SEMICOLON", JavascriptLanguage.INSTANCE);
  IElementType DOT = new IElementType("JS:DOT", JavascriptLanguage.INSTANCE);
  IElementType OPERATOR = new IElementType("JS:OPERATOR", JavascriptLanguage.INSTANCE);
}
