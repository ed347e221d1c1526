// Stand-in for IntelliJ Platform's JBUI (not in the core jar): only the members this plug-in calls; no scaling here.
package com.intellij.util.ui;

public class JBUI {
  public static int scale(int i) {
    return i;
  }
}
