// Stand-in for IntelliJ Platform's HintInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.hints;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public abstract class HintInfo {
  /** A called method by its name and parameter names, which the hint black list matches. */
  public static class MethodInfo extends HintInfo {
    private final String myFullyQualifiedName;
    private final List<String> myParamNames;

    public MethodInfo(@NotNull String fullyQualifiedName, @NotNull List<String> paramNames) {
      myFullyQualifiedName = fullyQualifiedName;
      myParamNames = paramNames;
    }

    @NotNull
    public String getFullyQualifiedName() {
      return myFullyQualifiedName;
    }

    @NotNull
    public List<String> getParamNames() {
      return myParamNames;
    }
  }
}
