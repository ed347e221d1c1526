// Stand-in for IntelliJ Platform's CodeInsightSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight;

public class CodeInsightSettings {
  /**
   * A plain static instance, not a persisted application service.
   */
  private static final CodeInsightSettings ourInstance = new CodeInsightSettings();

  public boolean SHOW_FULL_SIGNATURES_IN_PARAMETER_INFO = false;

  public static CodeInsightSettings getInstance() {
    return ourInstance;
  }
}
