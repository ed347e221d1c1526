// Stand-in for IntelliJ Platform's FormattingModel (not in the core jar): only the members this plug-in calls.
package com.intellij.formatting;

import org.jetbrains.annotations.NotNull;

public interface FormattingModel {
  @NotNull
  Block getRootBlock();
}
