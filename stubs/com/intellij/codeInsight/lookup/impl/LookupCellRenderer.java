// Stand-in for IntelliJ Platform's LookupCellRenderer (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.lookup.impl;

import java.awt.Color;

public class LookupCellRenderer {
  public static Color getGrayedForeground(boolean selected) {
    // Ignores selected; IntelliJ gives selected rows another gray.
    return Color.GRAY;
  }
}
