// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class JSQualifiedNameImpl implements JSQualifiedName {
  private final String myQualifiedName;

  private JSQualifiedNameImpl(@NotNull String qualifiedName) {
    myQualifiedName = qualifiedName;
  }

  /** The name under the parent namespace, or at the top without one. */
  @NotNull
  public static JSQualifiedNameImpl create(@NotNull String name, @Nullable JSQualifiedName parent) {
    return new JSQualifiedNameImpl(parent == null ? name : parent.getQualifiedName() + "." + name);
  }

  @NotNull
  @Override
  public String getQualifiedName() {
    return myQualifiedName;
  }
}
