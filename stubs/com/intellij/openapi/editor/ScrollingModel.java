// Stand-in for IntelliJ Platform's ScrollingModel (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.editor;

import org.jetbrains.annotations.NotNull;

public interface ScrollingModel {
  void scrollToCaret(@NotNull ScrollType scrollType);
}
