package com.norvadex.soql.highlight;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.colors.CodeInsightColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Colour keys for SOQL, each inheriting a default language colour so themes without SOQL entries
 * still render it.
 */
public class SoqlSyntaxHighlighterColors {

    /**
     * The external names are stored in colour schemes; renaming one loses any user customisation
     * for that key.
     */
    public static final TextAttributesKey LINE_COMMENT = TextAttributesKey.createTextAttributesKey("SOQL_LINE_COMMENT", DefaultLanguageHighlighterColors.LINE_COMMENT);
    public static final TextAttributesKey BLOCK_COMMENT = TextAttributesKey.createTextAttributesKey("SOQL_BLOCK_COMMENT", DefaultLanguageHighlighterColors.BLOCK_COMMENT);
    /**
     * STATIC_FINAL_FIELD, BRACKETS, BRACES and SEMICOLON are not mapped by the syntax highlighter.
     */
    public static final TextAttributesKey STATIC_FINAL_FIELD = TextAttributesKey.createTextAttributesKey("SOQL_STATIC_FINAL_FIELD", CodeInsightColors.STATIC_FINAL_FIELD_ATTRIBUTES);
    public static final TextAttributesKey KEYWORD = TextAttributesKey.createTextAttributesKey("SOQL_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);
    public static final TextAttributesKey NUMBER = TextAttributesKey.createTextAttributesKey("SOQL_NUMBER", DefaultLanguageHighlighterColors.NUMBER);
    public static final TextAttributesKey STRING = TextAttributesKey.createTextAttributesKey("SOQL_STRING", DefaultLanguageHighlighterColors.STRING);
    public static final TextAttributesKey OPERATIONS = TextAttributesKey.createTextAttributesKey("SOQL_OPERATIONS", DefaultLanguageHighlighterColors.OPERATION_SIGN);
    public static final TextAttributesKey PARENTHS = TextAttributesKey.createTextAttributesKey("SOQL_PARENTH", DefaultLanguageHighlighterColors.PARENTHESES);
    public static final TextAttributesKey BRACKETS = TextAttributesKey.createTextAttributesKey("SOQL_BRACKETS", DefaultLanguageHighlighterColors.BRACKETS);
    public static final TextAttributesKey BRACES = TextAttributesKey.createTextAttributesKey("SOQL_BRACES", DefaultLanguageHighlighterColors.BRACES);
    public static final TextAttributesKey COMMA = TextAttributesKey.createTextAttributesKey("SOQL_COMMA", DefaultLanguageHighlighterColors.COMMA);
    public static final TextAttributesKey DOT = TextAttributesKey.createTextAttributesKey("SOQL_DOT", DefaultLanguageHighlighterColors.DOT);
    public static final TextAttributesKey SEMICOLON = TextAttributesKey.createTextAttributesKey("SOQL_SEMICOLON", DefaultLanguageHighlighterColors.SEMICOLON);
    public static final TextAttributesKey BAD_CHARACTER = TextAttributesKey.createTextAttributesKey("SOQL_BAD_CHARACTER", HighlighterColors.BAD_CHARACTER);

}
