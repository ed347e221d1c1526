// Stand-in for IntelliJ Platform's TextResult (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;

public class TextResult implements Result {
  private final String myText;

  public TextResult(@NotNull String text) {
    myText = text;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  @Override
  public String toString() {
    return myText;
  }
}
