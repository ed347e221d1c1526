// Stand-in for IntelliJ Platform's ChildAttributes (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import org.jetbrains.annotations.Nullable;

public class ChildAttributes {
  private final Indent myChildIndent;
  private final Alignment myAlignment;

  public ChildAttributes(@Nullable Indent childIndent, @Nullable Alignment alignment) {
    myChildIndent = childIndent;
    myAlignment = alignment;
  }

  public Indent getChildIndent() {
    return myChildIndent;
  }

  public Alignment getAlignment() {
    return myAlignment;
  }
}
