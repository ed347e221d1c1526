package com.norvadex.apex.ide.highlight;

import com.intellij.openapi.editor.DefaultLanguageHighlighterColors;
import com.intellij.openapi.editor.HighlighterColors;
import com.intellij.openapi.editor.colors.TextAttributesKey;

/**
 * Color keys for Apex. The string name is what a color scheme stores user settings under, so
 * renaming one drops any customization saved for it. The second argument is the fallback shown
 * until a scheme overrides the key.
 */
public class ApexSyntaxHighlighterColors {
  public static final TextAttributesKey LINE_COMMENT =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_LINE_COMMENT", DefaultLanguageHighlighterColors.LINE_COMMENT);

  public static final TextAttributesKey BLOCK_COMMENT =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BLOCK_COMMENT", DefaultLanguageHighlighterColors.BLOCK_COMMENT);

  public static final TextAttributesKey INSTANCE_FIELD =
          TextAttributesKey.createTextAttributesKey("INSTANCE_FIELD", DefaultLanguageHighlighterColors.INSTANCE_FIELD);
  public static final TextAttributesKey STATIC_FIELD =
          TextAttributesKey.createTextAttributesKey("STATIC_FIELD", DefaultLanguageHighlighterColors.STATIC_FIELD);
  /**
   * Falls back to the plain static-field color, so by default static final fields look the same as
   * static fields.
   */
  public static final TextAttributesKey STATIC_FINAL_FIELD =
          TextAttributesKey.createTextAttributesKey("STATIC_FINAL_FIELD", DefaultLanguageHighlighterColors.STATIC_FIELD);
  /**
   * Falls back to STATIC_FINAL_FIELD, so it follows that key's color, including user changes to
   * it. STATIC_FINAL_FIELD must stay declared above this, since static fields initialize in
   * textual order.
   */
  public static final TextAttributesKey ENUM_LITERAL =
          TextAttributesKey.createTextAttributesKey("ENUM_LITERAL", STATIC_FINAL_FIELD);
  public static final TextAttributesKey STATIC_METHOD = TextAttributesKey.createTextAttributesKey(
          "STATIC_METHOD", DefaultLanguageHighlighterColors.STATIC_METHOD);
  public static final TextAttributesKey ANNOTATION = TextAttributesKey.createTextAttributesKey(
          "ANNOTATION", DefaultLanguageHighlighterColors.METADATA);

  public static final TextAttributesKey KEYWORD =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_KEYWORD", DefaultLanguageHighlighterColors.KEYWORD);

  public static final TextAttributesKey NUMBER =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_NUMBER", DefaultLanguageHighlighterColors.NUMBER);

  public static final TextAttributesKey STRING =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_STRING", DefaultLanguageHighlighterColors.STRING);

  public static final TextAttributesKey OPERATIONS =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_OPERATIONS", DefaultLanguageHighlighterColors.OPERATION_SIGN);

  public static final TextAttributesKey PARENTHS =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_PARENTH", DefaultLanguageHighlighterColors.PARENTHESES);

  public static final TextAttributesKey BRACKETS =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BRACKETS", DefaultLanguageHighlighterColors.BRACKETS);

  public static final TextAttributesKey BRACES =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BRACES", DefaultLanguageHighlighterColors.BRACES);

  public static final TextAttributesKey COMMA =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_COMMA", DefaultLanguageHighlighterColors.COMMA);

  public static final TextAttributesKey DOT =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_DOT", DefaultLanguageHighlighterColors.DOT);

  public static final TextAttributesKey SEMICOLON =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_SEMICOLON", DefaultLanguageHighlighterColors.SEMICOLON);

  /**
   * Uses the platform-wide bad-character style rather than a language default.
   */
  public static final TextAttributesKey BAD_CHARACTER =
          TextAttributesKey.createTextAttributesKey(
                  "APEX_BAD_CHARACTER", HighlighterColors.BAD_CHARACTER);

}
