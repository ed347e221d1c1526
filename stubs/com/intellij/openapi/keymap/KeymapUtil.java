// Stand-in for IntelliJ Platform's KeymapUtil (not in the core jar): the host has no keymap, so no action has a shortcut.
package com.intellij.openapi.keymap;

import com.intellij.openapi.actionSystem.AnAction;

public class KeymapUtil {
  /**
   * Always empty in this stub, unlike the platform, which gives the action's first keyboard
   * shortcut.
   */
  public static String getFirstKeyboardShortcutText(AnAction action) {
    return "";
  }
}
