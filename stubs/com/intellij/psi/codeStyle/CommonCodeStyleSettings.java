// Stand-in for IntelliJ Platform's CommonCodeStyleSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.codeStyle;

import com.intellij.lang.Language;

import org.jetbrains.annotations.NotNull;

public class CommonCodeStyleSettings {
  private final Language myLanguage;

  public boolean SPACE_BEFORE_METHOD_CALL_PARENTHESES = false;
  public boolean SPACE_WITHIN_METHOD_CALL_PARENTHESES = false;
  public boolean METHOD_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
  public boolean SPACE_BEFORE_IF_PARENTHESES = true;
  public boolean SPACE_BEFORE_WHILE_PARENTHESES = true;
  public boolean SPACE_BEFORE_FOR_PARENTHESES = true;
  public boolean SPACE_BEFORE_CATCH_PARENTHESES = true;

  public static final int DO_NOT_WRAP = 0;
  public static final int WRAP_AS_NEEDED = 1;
  public static final int WRAP_ALWAYS = 2;
  public static final int END_OF_LINE = 1;
  public static final int NEXT_LINE = 2;
  public static final int NEXT_LINE_SHIFTED = 3;
  public static final int NEXT_LINE_SHIFTED2 = 4;
  public static final int NEXT_LINE_IF_WRAPPED = 5;

  public int RIGHT_MARGIN = -1;
  public boolean KEEP_LINE_BREAKS = true;
  public boolean KEEP_FIRST_COLUMN_COMMENT = true;
  public int KEEP_BLANK_LINES_IN_CODE = 2;
  public int BLANK_LINES_AROUND_CLASS = 1;
  public int BLANK_LINES_AROUND_FIELD = 0;
  public int BLANK_LINES_AROUND_METHOD = 1;
  public int BLANK_LINES_AFTER_CLASS_HEADER = 0;
  public int BLANK_LINES_BEFORE_METHOD_BODY = 0;
  public int BRACE_STYLE = END_OF_LINE;
  public int CLASS_BRACE_STYLE = END_OF_LINE;
  public int METHOD_BRACE_STYLE = END_OF_LINE;
  public boolean ELSE_ON_NEW_LINE = false;
  public boolean WHILE_ON_NEW_LINE = false;
  public boolean CATCH_ON_NEW_LINE = false;
  public boolean FINALLY_ON_NEW_LINE = false;
  public boolean SPECIAL_ELSE_IF_TREATMENT = true;
  public boolean ALIGN_MULTILINE_PARAMETERS = true;
  public boolean ALIGN_MULTILINE_PARAMETERS_IN_CALLS = false;
  public boolean ALIGN_MULTILINE_ARRAY_INITIALIZER_EXPRESSION = false;
  public boolean ALIGN_MULTILINE_CHAINED_METHODS = false;
  public boolean ALIGN_MULTILINE_EXTENDS_LIST = false;
  public boolean ALIGN_MULTILINE_FOR = true;
  public boolean ALIGN_MULTILINE_BINARY_OPERATION = false;
  public boolean ALIGN_MULTILINE_TERNARY_OPERATION = false;
  public boolean BINARY_OPERATION_SIGN_ON_NEXT_LINE = false;
  public boolean TERNARY_OPERATION_SIGNS_ON_NEXT_LINE = false;
  public boolean CALL_PARAMETERS_LPAREN_ON_NEXT_LINE = false;
  public boolean CALL_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
  public boolean METHOD_PARAMETERS_RPAREN_ON_NEXT_LINE = false;
  public int CALL_PARAMETERS_WRAP = DO_NOT_WRAP;
  public int METHOD_PARAMETERS_WRAP = DO_NOT_WRAP;
  public int EXTENDS_LIST_WRAP = DO_NOT_WRAP;
  public int EXTENDS_KEYWORD_WRAP = DO_NOT_WRAP;
  public int THROWS_KEYWORD_WRAP = DO_NOT_WRAP;
  public int BINARY_OPERATION_WRAP = DO_NOT_WRAP;
  public int TERNARY_OPERATION_WRAP = DO_NOT_WRAP;
  public int ASSIGNMENT_WRAP = DO_NOT_WRAP;
  public int FOR_STATEMENT_WRAP = DO_NOT_WRAP;
  public int ENUM_CONSTANTS_WRAP = DO_NOT_WRAP;
  public int ARRAY_INITIALIZER_WRAP = DO_NOT_WRAP;
  public boolean SPACE_BEFORE_METHOD_PARENTHESES = false;
  public boolean SPACE_WITHIN_METHOD_PARENTHESES = false;
  public boolean SPACE_WITHIN_IF_PARENTHESES = false;
  public boolean SPACE_WITHIN_WHILE_PARENTHESES = false;
  public boolean SPACE_WITHIN_FOR_PARENTHESES = false;
  public boolean SPACE_WITHIN_CATCH_PARENTHESES = false;
  public boolean SPACE_AROUND_ASSIGNMENT_OPERATORS = true;
  public boolean SPACE_AROUND_LOGICAL_OPERATORS = true;
  public boolean SPACE_AROUND_EQUALITY_OPERATORS = true;
  public boolean SPACE_AROUND_RELATIONAL_OPERATORS = true;
  public boolean SPACE_AROUND_ADDITIVE_OPERATORS = true;
  public boolean SPACE_AROUND_MULTIPLICATIVE_OPERATORS = true;
  public boolean SPACE_AROUND_UNARY_OPERATOR = false;
  public boolean SPACE_BEFORE_METHOD_LBRACE = true;
  public boolean SPACE_BEFORE_IF_LBRACE = true;
  public boolean SPACE_BEFORE_ELSE_LBRACE = true;
  public boolean SPACE_BEFORE_WHILE_LBRACE = true;
  public boolean SPACE_BEFORE_FOR_LBRACE = true;
  public boolean SPACE_BEFORE_TRY_LBRACE = true;
  public boolean SPACE_BEFORE_CATCH_LBRACE = true;
  public boolean SPACE_BEFORE_FINALLY_LBRACE = true;
  public boolean SPACE_BEFORE_WHILE_KEYWORD = true;
  public boolean SPACE_BEFORE_ELSE_KEYWORD = true;
  public boolean SPACE_BEFORE_CATCH_KEYWORD = true;
  public boolean SPACE_BEFORE_FINALLY_KEYWORD = true;
  public boolean SPACE_BEFORE_QUEST = true;
  public boolean SPACE_AFTER_QUEST = true;
  public boolean SPACE_BEFORE_COLON = true;
  public boolean SPACE_AFTER_COLON = true;
  public boolean SPACE_AFTER_COMMA = true;
  public boolean SPACE_AFTER_COMMA_IN_TYPE_ARGUMENTS = true;
  public boolean SPACE_BEFORE_COMMA = false;

  private IndentOptions myIndentOptions;
  private CodeStyleSettings myRootSettings;

  public CommonCodeStyleSettings(@NotNull Language language) {
    myLanguage = language;
  }

  @NotNull
  public Language getLanguage() {
    return myLanguage;
  }

  public IndentOptions initIndentOptions() {
    myIndentOptions = new IndentOptions();
    return myIndentOptions;
  }

  public IndentOptions getIndentOptions() {
    return myIndentOptions;
  }

  @NotNull
  public CodeStyleSettings getRootSettings() {
    if (myRootSettings == null) myRootSettings = new CodeStyleSettings();
    return myRootSettings;
  }

  void setRootSettings(@NotNull CodeStyleSettings rootSettings) {
    myRootSettings = rootSettings;
  }

  public static class IndentOptions {
    public boolean USE_TAB_CHARACTER = false;
    public int TAB_SIZE = 4;
    public int INDENT_SIZE = 4;
    public int CONTINUATION_INDENT_SIZE = 8;
  }
}
