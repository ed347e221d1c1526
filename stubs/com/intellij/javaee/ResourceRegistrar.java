// Stand-in for IntelliJ Platform's ResourceRegistrar (not in the core jar): only the members this plug-in calls.
package com.intellij.javaee;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ResourceRegistrar {
  /**
   * Maps a namespace or schema URL to a resource path loaded through klass.
   */
  void addStdResource(@NotNull String resource, @NotNull String fileName, @Nullable Class klass);
}
