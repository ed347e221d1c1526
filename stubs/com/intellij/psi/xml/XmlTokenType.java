// Stand-in for IntelliJ Platform's XML token types (not in the core jar): the tokens of the small XML lexer.
package com.intellij.psi.xml;

import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.tree.IElementType;

/**
 * Declares each token kind of a small XML lexer as an element type of the XML language, one
 * constant per kind.
 */
public interface XmlTokenType {
  IElementType XML_START_TAG_START = new IElementType("XML_START_TAG_START", XMLLanguage.INSTANCE);
  IElementType XML_END_TAG_START = new IElementType("XML_END_TAG_START", XMLLanguage.INSTANCE);
  IElementType XML_TAG_END = new IElementType("XML_TAG_END", XMLLanguage.INSTANCE);
  IElementType XML_EMPTY_ELEMENT_END = new IElementType("XML_EMPTY_ELEMENT_END", XMLLanguage.INSTANCE);
  IElementType XML_NAME = new IElementType("XML_NAME", XMLLanguage.INSTANCE);
  IElementType XML_EQ = new IElementType("XML_EQ", XMLLanguage.INSTANCE);
  IElementType XML_ATTRIBUTE_VALUE_START_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_START_DELIMITER", XMLLanguage.INSTANCE);
  IElementType XML_ATTRIBUTE_VALUE_TOKEN = new IElementType("XML_ATTRIBUTE_VALUE_TOKEN", XMLLanguage.INSTANCE);
  IElementType XML_ATTRIBUTE_VALUE_END_DELIMITER = new IElementType("XML_ATTRIBUTE_VALUE_END_DELIMITER", XMLLanguage.INSTANCE);
  IElementType XML_DATA_CHARACTERS = new IElementType("XML_DATA_CHARACTERS", XMLLanguage.INSTANCE);
  IElementType XML_CHAR_ENTITY_REF = new IElementType("XML_CHAR_ENTITY_REF", XMLLanguage.INSTANCE);
  IElementType XML_CDATA = new IElementType("XML_CDATA", XMLLanguage.INSTANCE);
  IElementType XML_COMMENT_CHARACTERS = new IElementType("XML_COMMENT_CHARACTERS", XMLLanguage.INSTANCE);
  IElementType XML_PI = new IElementType("XML_PI", XMLLanguage.INSTANCE);
  IElementType XML_DOCTYPE = new IElementType("XML_DOCTYPE", XMLLanguage.INSTANCE);
  IElementType XML_BAD_CHARACTER = new IElementType("XML_BAD_CHARACTER", XMLLanguage.INSTANCE);
}
