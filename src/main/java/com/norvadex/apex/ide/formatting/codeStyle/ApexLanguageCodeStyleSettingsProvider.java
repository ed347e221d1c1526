/*
 * Describes Apex formatting to the IDE's language code style settings. It seeds the default common
 * settings, chooses which standard options each settings tab shows, supplies the indent editor and
 * loads a preview sample for each tab. The framework calls customizeSettings and getCodeSample
 * with a SettingsType, and each tab is built from the branch that type matches. The settings
 * objects from getDefaultCommonSettings hold the starting values that those tabs then edit.
 * ApexLanguageMockCodeStyleSettingsProvider inherits all of this and uses the public constants,
 * replacing only the default settings.
 */
package com.norvadex.apex.ide.formatting.codeStyle;

import com.intellij.application.options.CodeStyleAbstractPanel;
import com.intellij.application.options.IndentOptionsEditor;
import com.intellij.application.options.SmartIndentOptionsEditor;
import com.intellij.lang.Language;
import com.intellij.psi.codeStyle.CodeStyleSettingsCustomizable;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.LanguageCodeStyleSettingsProvider;
import com.norvadex.apex.ApexLanguage;

import org.jetbrains.annotations.NotNull;

public class ApexLanguageCodeStyleSettingsProvider extends LanguageCodeStyleSettingsProvider {
  /**
   * Resource names of the preview sources for the tabs; getCodeSample passes getClass() along with
   * them, so the runtime class, including a subclass, is what they are loaded against.
   */
  private static final String SPACING_CODE_SAMPLE = "spacing.cls";
  private static final String WRAPPING_CODE_SAMPLE = "wrapping.cls";
  private static final String INDENT_CODE_SAMPLE = "indent.cls";
  private static final String BLANK_LINES_CODE_SAMPLE = "blankLines.cls";

  /**
   * With tab size 4 and indent size 4, one indent level equals one tab stop, and the continuation
   * indent of 8 equals two.
   */
  public static final int DEFAULT_TAB_SIZE = 4;
  public static final int DEFAULT_INDENT_SIZE = 4;
  public static final int DEFAULT_CONTINUATION_INDENT_SIZE = 8;
  /**
   * Stored in the method parameter, for statement and array initializer wrap fields. The other
   * seeded wrap fields use the framework's WRAP_AS_NEEDED constant instead, so changing this
   * number changes only those three fields.
   */
  public static final int CHOP_DOWN_IF_LONG_VALUE = 5;

  /**
   * Every instance answers ApexLanguage.INSTANCE, and getDefaultCommonSettings uses this value to
   * build its settings object.
   */
  @NotNull
  @Override
  public Language getLanguage() {
    return ApexLanguage.INSTANCE;
  }

  /**
   * The indent tab gets its controls from this editor; customizeSettings has no INDENT_SETTINGS
   * branch.
   */
  @Override
  public IndentOptionsEditor getIndentOptionsEditor() {
    return new SmartIndentOptionsEditor();
  }

  /**
   * Builds a new settings object on every call, so no two callers share one. initIndentOptions
   * must run before the indent fields are set, because it creates and returns the IndentOptions
   * object that holds them.
   */
  @Override
  public CommonCodeStyleSettings getDefaultCommonSettings() {
    CommonCodeStyleSettings commonSettings = new CommonCodeStyleSettings(getLanguage());
    CommonCodeStyleSettings.IndentOptions indentOptions = commonSettings.initIndentOptions();
    // Indentation is written with tab characters, so with the sizes below a block nested two
    // levels deep starts 8 columns in (two tabs), and a continuation line adds 8 more columns (two
    // more tabs).
    indentOptions.USE_TAB_CHARACTER = true;
    indentOptions.TAB_SIZE = DEFAULT_TAB_SIZE;
    indentOptions.INDENT_SIZE = DEFAULT_INDENT_SIZE;
    indentOptions.CONTINUATION_INDENT_SIZE = DEFAULT_CONTINUATION_INDENT_SIZE;
    // Multiline parameter lists, array initializers and ternary expressions line up with their
    // first element instead of taking the continuation indent.
    commonSettings.ALIGN_MULTILINE_PARAMETERS = true;
    commonSettings.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION = true;
    commonSettings.ALIGN_MULTILINE_TERNARY_OPERATION = true;
    // Method declaration parameters, for statements and array initializers get
    // CHOP_DOWN_IF_LONG_VALUE, while call arguments, binary operations and assignments get
    // WRAP_AS_NEEDED.
    commonSettings.METHOD_PARAMETERS_WRAP = CHOP_DOWN_IF_LONG_VALUE;
    commonSettings.CALL_PARAMETERS_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    commonSettings.FOR_STATEMENT_WRAP = CHOP_DOWN_IF_LONG_VALUE;
    commonSettings.BINARY_OPERATION_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    commonSettings.ASSIGNMENT_WRAP = CommonCodeStyleSettings.WRAP_AS_NEEDED;
    commonSettings.ARRAY_INITIALIZER_WRAP = CHOP_DOWN_IF_LONG_VALUE;
    return commonSettings;
  }

  /**
   * Each branch names, by enum constant name, the standard options that the matching tab makes
   * editable. Types other than spacing, blank lines, and wrapping and braces reach no branch, so
   * nothing is added for them here.
   */
  @Override
  public void customizeSettings(@NotNull CodeStyleSettingsCustomizable consumer, @NotNull SettingsType settingsType) {
    if (settingsType == SettingsType.SPACING_SETTINGS) {
      // Spacing options cover the space before and inside parentheses after keywords and method
      // names, the space before braces and keywords, and the spaces around operators, ternary
      // signs, colons and commas.
      consumer.showStandardOptions(CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_METHOD_CALL_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_METHOD_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_IF_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_WHILE_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_FOR_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_CATCH_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_ASSIGNMENT_OPERATORS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_LOGICAL_OPERATORS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_EQUALITY_OPERATORS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_RELATIONAL_OPERATORS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_ADDITIVE_OPERATORS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_MULTIPLICATIVE_OPERATORS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_METHOD_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_IF_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_ELSE_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_WHILE_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_FOR_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_TRY_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_CATCH_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_FINALLY_LBRACE.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_WHILE_KEYWORD.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_ELSE_KEYWORD.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_CATCH_KEYWORD.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_FINALLY_KEYWORD.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_WITHIN_METHOD_CALL_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_WITHIN_METHOD_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_WITHIN_IF_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_WITHIN_WHILE_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_WITHIN_FOR_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_WITHIN_CATCH_PARENTHESES.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_QUEST.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AFTER_QUEST.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_COLON.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AFTER_COLON.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AFTER_COMMA.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AFTER_COMMA_IN_TYPE_ARGUMENTS.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_BEFORE_COMMA.name(),
        CodeStyleSettingsCustomizable.SpacingOption.SPACE_AROUND_UNARY_OPERATOR.name());
    } else if (settingsType == SettingsType.BLANK_LINES_SETTINGS) {
      // Blank-line options cover blank lines kept in code and the counts around classes, fields
      // and methods, after a class header and before a method body.
      consumer.showStandardOptions(CodeStyleSettingsCustomizable.BlankLinesOption.KEEP_BLANK_LINES_IN_CODE.name(),
        CodeStyleSettingsCustomizable.BlankLinesOption.BLANK_LINES_AROUND_CLASS.name(),
        CodeStyleSettingsCustomizable.BlankLinesOption.BLANK_LINES_AROUND_FIELD.name(),
        CodeStyleSettingsCustomizable.BlankLinesOption.BLANK_LINES_AROUND_METHOD.name(),
        CodeStyleSettingsCustomizable.BlankLinesOption.BLANK_LINES_AFTER_CLASS_HEADER.name(),
        CodeStyleSettingsCustomizable.BlankLinesOption.BLANK_LINES_BEFORE_METHOD_BODY.name());
    } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
      // Wrapping and braces options include the right margin, brace styles, placing keywords on a
      // new line, multiline alignment, and every wrap and alignment field that
      // getDefaultCommonSettings seeds, so the user can change each of those defaults here.
      consumer.showStandardOptions(CodeStyleSettingsCustomizable.WrappingOrBraceOption.RIGHT_MARGIN.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.KEEP_LINE_BREAKS.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.KEEP_FIRST_COLUMN_COMMENT.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.BRACE_STYLE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.METHOD_BRACE_STYLE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.CALL_PARAMETERS_LPAREN_ON_NEXT_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.CALL_PARAMETERS_RPAREN_ON_NEXT_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ELSE_ON_NEW_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.WHILE_ON_NEW_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.CATCH_ON_NEW_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.FINALLY_ON_NEW_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_PARAMETERS.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_CHAINED_METHODS.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_EXTENDS_LIST.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_FOR.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_PARAMETERS_IN_CALLS.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_BINARY_OPERATION.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ALIGN_MULTILINE_TERNARY_OPERATION.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.BINARY_OPERATION_SIGN_ON_NEXT_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.TERNARY_OPERATION_SIGNS_ON_NEXT_LINE.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.SPECIAL_ELSE_IF_TREATMENT.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.EXTENDS_LIST_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.EXTENDS_KEYWORD_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.THROWS_LIST_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.THROWS_KEYWORD_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.CALL_PARAMETERS_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.METHOD_PARAMETERS_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.BINARY_OPERATION_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.TERNARY_OPERATION_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ASSIGNMENT_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.PARENTHESES_EXPRESSION_LPAREN_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.PARENTHESES_EXPRESSION_RPAREN_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.FOR_STATEMENT_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ENUM_CONSTANTS_WRAP.name(),
        CodeStyleSettingsCustomizable.WrappingOrBraceOption.ARRAY_INITIALIZER_WRAP.name());
    }
  }

  /**
   * Maps each tab to its preview file. The final else branch handles BLANK_LINES_SETTINGS and also
   * any type not matched above, so every type gets a sample instead of null.
   */
  @Override
  public String getCodeSample(@NotNull SettingsType settingsType) {
    if (settingsType == SettingsType.SPACING_SETTINGS) {
      return CodeStyleAbstractPanel.readFromFile(getClass(), SPACING_CODE_SAMPLE);
    } else if (settingsType == SettingsType.WRAPPING_AND_BRACES_SETTINGS) {
      return CodeStyleAbstractPanel.readFromFile(getClass(), WRAPPING_CODE_SAMPLE);
    } else if (settingsType == SettingsType.INDENT_SETTINGS) {
      // This is the only use of INDENT_CODE_SAMPLE; the options shown beside it come from
      // getIndentOptionsEditor.
      return CodeStyleAbstractPanel.readFromFile(getClass(), INDENT_CODE_SAMPLE);
    } else {
      return CodeStyleAbstractPanel.readFromFile(getClass(), BLANK_LINES_CODE_SAMPLE);
    }
  }
}
