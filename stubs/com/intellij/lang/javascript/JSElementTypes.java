// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.IFileElementType;

/**
 * Only these sixteen types exist here, each a plain element type of the stub language; the
 * platform's interface defines many more.
 */
public interface JSElementTypes {
  IFileElementType FILE = new IFileElementType("JS:FILE", JavascriptLanguage.INSTANCE);
  IElementType EXPRESSION_STATEMENT = new IElementType("JS:EXPRESSION_STATEMENT", JavascriptLanguage.INSTANCE);
  IElementType BLOCK = new IElementType("JS:BLOCK", JavascriptLanguage.INSTANCE);
  IElementType EXPRESSION = new IElementType("JS:EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType PARENTHESIZED_EXPRESSION = new IElementType("JS:PARENTHESIZED_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType OBJECT_LITERAL_EXPRESSION = new IElementType("JS:OBJECT_LITERAL_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType PROPERTY = new IElementType("JS:PROPERTY", JavascriptLanguage.INSTANCE);
  IElementType FUNCTION_EXPRESSION = new IElementType("JS:FUNCTION_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType PARAMETER = new IElementType("JS:PARAMETER", JavascriptLanguage.INSTANCE);
  IElementType LITERAL_EXPRESSION = new IElementType("JS:LITERAL_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType REFERENCE_EXPRESSION = new IElementType("JS:REFERENCE_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType CALL_EXPRESSION = new IElementType("JS:CALL_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType ARGUMENT_LIST = new IElementType("JS:ARGUMENT_LIST", JavascriptLanguage.INSTANCE);
  IElementType DEFINITION_EXPRESSION = new IElementType("JS:DEFINITION_EXPRESSION", JavascriptLanguage.INSTANCE);
  IElementType VAR_STATEMENT = new IElementType("JS:VAR_STATEMENT", JavascriptLanguage.INSTANCE);
  IElementType VARIABLE = new IElementType("JS:VARIABLE", JavascriptLanguage.INSTANCE);
}
