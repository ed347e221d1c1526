// Stand-in for IntelliJ Platform's Macro (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A function live templates call by name in variable expressions. */
public abstract class Macro {
  public abstract String getName();

  public abstract String getPresentableName();

  @Nullable
  public abstract Result calculateResult(@NotNull Expression[] params, ExpressionContext context);
}
