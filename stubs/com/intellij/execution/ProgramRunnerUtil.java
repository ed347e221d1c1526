// Stand-in for IntelliJ Platform's ProgramRunnerUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.execution;

public class ProgramRunnerUtil {
  /**
   * Returns the name unshortened, unlike IntelliJ.
   */
  public static String shortenName(String name, int toBeAdded) {
    return name;
  }
}
