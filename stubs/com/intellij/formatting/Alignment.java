// Stand-in for IntelliJ Platform's Alignment (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

/** Blocks that share one alignment start in the same column when they start a line. */
public class Alignment {
  @NotNull
  public static Alignment createAlignment() {
    return new Alignment();
  }
}
