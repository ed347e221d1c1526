/*
 * Declares the colour keys that the SOQL highlighter hands to the editor, each created once as a
 * static constant when the class loads. Each key carries a text name, and colour schemes store
 * user settings under that name, not under the Java field name.
 */
package com.norvadex.soql.highlight;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Colour keys for SOQL.
 */
public class SoqlSyntaxHighlighterColors {

    /**
     * Renaming one of these strings would detach the key from colours already saved under the old
     * name.
     */
    public static final TextAttributesKey LINE_COMMENT = TextAttributesKey.createTextAttributesKey("SOQL_LINE_COMMENT");
    public static final TextAttributesKey BLOCK_COMMENT = TextAttributesKey.createTextAttributesKey("SOQL_BLOCK_COMMENT");
    public static final TextAttributesKey STATIC_FINAL_FIELD = TextAttributesKey.createTextAttributesKey("SOQL_STATIC_FINAL_FIELD");
    public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("SOQL_KEYWORD");
    public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("SOQL_NUMBER");
    public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("SOQL_STRING");
    public static final TextAttributesKey OPERATIONS = TextAttributesKey.createTextAttributesKey("SOQL_OPERATIONS");
    /**
     * The stored name is singular while the field is plural. Code refers to the field, and schemes
     * use the string.
     */
    public static final TextAttributesKey PARENTHS = TextAttributesKey.createTextAttributesKey("SOQL_PARENTH");
    public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("SOQL_BRACKETS");
    public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("SOQL_BRACES");
    public static final TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("SOQL_COMMA");
    public static final TextAttributesKey DOT = TextAttributesKey.createTextAttributesKey("SOQL_DOT");
    public static final TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("SOQL_SEMICOLON");
    public static final TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("SOQL_BAD_CHARACTER");

}
