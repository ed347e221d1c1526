// Stand-in for IntelliJ Platform's CoverageViewManager (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage.view;

public class CoverageViewManager {
  public static class StateBean {
  }
}
