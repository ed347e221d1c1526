// Stand-in for IntelliJ Platform's StandardResourceProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.javaee;

import org.jetbrains.annotations.NotNull;

public interface StandardResourceProvider {
  void registerResources(@NotNull ResourceRegistrar registrar);
}
