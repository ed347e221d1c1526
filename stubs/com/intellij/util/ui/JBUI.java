// Stand-in for IntelliJ Platform's JBUI (not in the core jar): only the members this plug-in calls; no scaling here.
package com.intellij.util.ui;

public class JBUI {
  public static int scale(int i) {
    return i;
  }

  public static java.awt.Insets emptyInsets() {
    return new java.awt.Insets(0, 0, 0, 0);
  }

  public static java.awt.Insets insets(int topBottom, int leftRight) {
    return new java.awt.Insets(topBottom, leftRight, topBottom, leftRight);
  }

  public static java.awt.Insets insetsBottom(int bottom) {
    return new java.awt.Insets(0, 0, bottom, 0);
  }

  public static java.awt.Dimension size(int width, int height) {
    return new java.awt.Dimension(width, height);
  }

  public static class Borders {
    public static javax.swing.border.Border empty(int offsets) {
      return javax.swing.BorderFactory.createEmptyBorder(offsets, offsets, offsets, offsets);
    }
  }
}
