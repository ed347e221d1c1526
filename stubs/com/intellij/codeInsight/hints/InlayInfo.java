// Stand-in for IntelliJ Platform's InlayInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.hints;

import org.jetbrains.annotations.NotNull;

/** A hint's text and the offset it is shown at. */
public class InlayInfo {
  private final String myText;
  private final int myOffset;

  public InlayInfo(@NotNull String text, int offset) {
    myText = text;
    myOffset = offset;
  }

  @NotNull
  public String getText() {
    return myText;
  }

  public int getOffset() {
    return myOffset;
  }
}
