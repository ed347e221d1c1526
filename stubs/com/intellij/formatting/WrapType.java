// Stand-in for IntelliJ Platform's WrapType (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public enum WrapType {
  NONE, NORMAL, ALWAYS, CHOP_DOWN_IF_LONG;

  /** The wrap codes of the common code style settings: 0 none, 1 as needed, 2 always, with the every-item bit chop down if long. */
  @NotNull
  public static WrapType byLegacyRepresentation(int wrap) {
    switch (wrap) {
      case 0: return NONE;
      case 1: return NORMAL;
      case 2: return ALWAYS;
      default: return CHOP_DOWN_IF_LONG;
    }
  }
}
