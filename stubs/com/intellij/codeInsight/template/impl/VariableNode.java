// Stand-in for IntelliJ Platform's VariableNode (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The value of another variable of the template, or the initial expression's while it has none. */
public class VariableNode extends Expression {
  private final String myName;
  private final Expression myInitialValue;

  public VariableNode(@NotNull String name, @Nullable Expression initialValue) {
    myName = name;
    myInitialValue = initialValue;
  }

  @Override
  public Result calculateResult(ExpressionContext context) {
    Result value = context.getVariableValue(myName);
    return value != null || myInitialValue == null ? value : myInitialValue.calculateResult(context);
  }
}
