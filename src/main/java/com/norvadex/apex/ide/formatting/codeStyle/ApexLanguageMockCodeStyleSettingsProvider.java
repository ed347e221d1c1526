/*
 * A variant of the Apex language code style provider whose only difference is its default common
 * settings: spaces instead of tabs, indent size 2 and continuation indent 6. The alignment and
 * wrap defaults match the parent's, and the option lists, indent editor and preview samples are
 * inherited unchanged.
 */
package com.norvadex.apex.ide.formatting.codeStyle;

import com.intellij.psi.codeStyle.CommonCodeStyleSettings;

import org.jetbrains.annotations.NotNull;

public class ApexLanguageMockCodeStyleSettingsProvider extends ApexLanguageCodeStyleSettingsProvider {
  /**
   * Repeats the parent's steps instead of calling super, so a changed parent default must be
   * changed here too. For example, a block nested two levels deep starts 4 spaces in, and a
   * continuation line adds 6 spaces.
   */
  @NotNull
  @Override
  public CommonCodeStyleSettings getDefaultCommonSettings() {
    CommonCodeStyleSettings commonSettings = new CommonCodeStyleSettings(getLanguage());
    CommonCodeStyleSettings.IndentOptions indentOptions = commonSettings.initIndentOptions();
    indentOptions.USE_TAB_CHARACTER = false;
    indentOptions.TAB_SIZE = DEFAULT_TAB_SIZE;
    indentOptions.INDENT_SIZE = 2;
    indentOptions.CONTINUATION_INDENT_SIZE = 6;
    commonSettings.ALIGN_MULTILINE_PARAMETERS = true;
    commonSettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION = true;
    commonSettings.ALIGN_MULTILINE_TERNARY_OPERATION = true;
    commonSettings.METHOD_PARAMETERS_WRAP = CHOP_DOWN_IF_LONG_VALUE;
    commonSettings.CALL_PARAMETERS_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    commonSettings.FOR_STATEMENT_WRAP = CHOP_DOWN_IF_LONG_VALUE;
    commonSettings.BINARY_OPERATION_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    commonSettings.ASSIGNMENT_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    commonSettings.ARRAY_INITIALIZER_WRAP = CHOP_DOWN_IF_LONG_VALUE;
    return commonSettings;
  }
}
