// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;

/** A dotted name such as "$A" or "Aura.Utils". */
public interface JSQualifiedName {
  @NotNull
  String getQualifiedName();
}
