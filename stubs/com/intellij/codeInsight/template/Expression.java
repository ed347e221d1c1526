// Stand-in for IntelliJ Platform's Expression (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import org.jetbrains.annotations.Nullable;

/** What a template variable's value is computed from. */
public abstract class Expression {
  @Nullable
  public abstract Result calculateResult(ExpressionContext context);
}
