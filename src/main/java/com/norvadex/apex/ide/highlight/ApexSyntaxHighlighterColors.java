/*
 * Declares the named color keys for Apex. The highlighter maps token types to the comment,
 * keyword, number, string, operator, bracket, punctuation and bad-character keys. Each key is made
 * from a name alone, with no fallback key, so its look comes only from what a color scheme stores
 * under that name.
 */
package com.norvadex.apex.ide.highlight;

import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Color keys for Apex. The string name is what a color scheme stores user settings under, so
 * renaming one drops any customization saved for it.
 */
public class ApexSyntaxHighlighterColors {
  public static final TextAttributesKey LINE_COMMENT =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_LINE_COMMENT");

  public static final TextAttributesKey BLOCK_COMMENT =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BLOCK_COMMENT");

  /**
   * Unlike the APEX_ keys, these names have no language prefix. A key is identified by its name,
   * so any other key created with the same name shares the same stored settings.
   */
  public static final TextAttributesKey INSTANCE_FIELD =
          TextAttributesKey.createTextAttributesKey("INSTANCE_FIELD");
  public static final TextAttributesKey STATIC_FIELD =
          TextAttributesKey.createTextAttributesKey("STATIC_FIELD");
  public static final TextAttributesKey STATIC_FINAL_FIELD =
          TextAttributesKey.createTextAttributesKey("STATIC_FINAL_FIELD");
  public static final TextAttributesKey ENUM_LITERAL =
          TextAttributesKey.createTextAttributesKey("ENUM_LITERAL");
  public static final TextAttributesKey STATIC_METHOD = TextAttributesKey.createTextAttributesKey(
          "STATIC_METHOD");
  public static final TextAttributesKey ANNOTATION = TextAttributesKey.createTextAttributesKey(
          "ANNOTATION");

  public static final TextAttributesKey KEYWORD =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_KEYWORD");

  public static final TextAttributesKey NUMBER =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_NUMBER");

  public static final TextAttributesKey STRING =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_STRING");

  public static final TextAttributesKey OPERATIONS =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_OPERATIONS");

  /**
   * The stored name is APEX_PARENTH, not the field name, and that string is what settings are
   * saved under.
   */
  public static final TextAttributesKey PARENTHS =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_PARENTH");

  public static final TextAttributesKey BRACKETS =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BRACKETS");

  public static final TextAttributesKey BRACES =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BRACES");

  public static final TextAttributesKey COMMA =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_COMMA");

  public static final TextAttributesKey DOT =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_DOT");

  public static final TextAttributesKey SEMICOLON =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_SEMICOLON");

  /**
   * The highlighter applies this to TokenType.BAD_CHARACTER, the platform's type for text the
   * lexer could not match.
   */
  public static final TextAttributesKey BAD_CHARACTER =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BAD_CHARACTER");

}
