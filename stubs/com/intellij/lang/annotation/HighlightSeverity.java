// Stand-in for IntelliJ Platform's HighlightSeverity (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.annotation;

import org.jetbrains.annotations.NotNull;

/**
 * Two severities with the same name and value are not equal here, because equals is not
 * overridden; the platform class compares name and value.
 */
public class HighlightSeverity implements Comparable<HighlightSeverity> {
  public static final HighlightSeverity INFORMATION = new HighlightSeverity("INFORMATION", 10);
  public static final HighlightSeverity WEAK_WARNING = new HighlightSeverity("WEAK WARNING", 200);
  public static final HighlightSeverity WARNING = new HighlightSeverity("WARNING", 300);
  public static final HighlightSeverity ERROR = new HighlightSeverity("ERROR", 400);

  public final String myName;
  public final int myVal;

  public HighlightSeverity(@NotNull String name, int val) {
    myName = name;
    myVal = val;
  }

  @NotNull
  public String getName() {
    return myName;
  }

  @Override
  public int compareTo(@NotNull HighlightSeverity other) {
    return Integer.compare(myVal, other.myVal);
  }

  @Override
  public String toString() {
    return myName;
  }
}
