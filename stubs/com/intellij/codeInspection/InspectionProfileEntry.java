// Stand-in for IntelliJ Platform's InspectionProfileEntry (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public abstract class InspectionProfileEntry {
  private static final String INSPECTION = "Inspection";

  /** The short name of an inspection class: its simple name without the "Inspection" ending. */
  @NotNull
  public static String getShortName(@NotNull String className) {
    return className.endsWith(INSPECTION) ? className.substring(0, className.length() - INSPECTION.length()) : className;
  }

  @NotNull
  public String getShortName() {
    return getShortName(getClass().getSimpleName());
  }
}
