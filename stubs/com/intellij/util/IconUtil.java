// Stand-in for IntelliJ Platform's IconUtil (not in the core jar): the host shows no icons.
package com.intellij.util;

import javax.swing.Icon;

public class IconUtil {
  public static Icon getAddIcon() {
    return null;
  }

  public static Icon getRemoveIcon() {
    return null;
  }
}
