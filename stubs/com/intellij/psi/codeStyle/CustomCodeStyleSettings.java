// Stand-in for IntelliJ Platform's CustomCodeStyleSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.codeStyle;

import org.jetbrains.annotations.NotNull;

/** Settings of one language kept inside the shared code style container, under a tag name. */
public abstract class CustomCodeStyleSettings {
  private final String myTagName;
  private final CodeStyleSettings myContainer;

  protected CustomCodeStyleSettings(@NotNull String tagName, @NotNull CodeStyleSettings container) {
    myTagName = tagName;
    myContainer = container;
  }

  @NotNull
  public String getTagName() {
    return myTagName;
  }

  @NotNull
  public CodeStyleSettings getContainer() {
    return myContainer;
  }
}
