// Stand-in for IntelliJ Platform's LocalQuickFixBase (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import org.jetbrains.annotations.NotNull;

public abstract class LocalQuickFixBase implements LocalQuickFix {
  private final String myName;

  protected LocalQuickFixBase(@NotNull String name) {
    myName = name;
  }

  @NotNull
  @Override
  public String getName() {
    return myName;
  }

  @NotNull
  @Override
  public String getFamilyName() {
    return myName;
  }
}
