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

  public CommonCodeStyleSettings(@NotNull Language language) {
    myLanguage = language;
  }

  @NotNull
  public Language getLanguage() {
    return myLanguage;
  }
}
