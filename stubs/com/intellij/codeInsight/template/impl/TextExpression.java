// Stand-in for IntelliJ Platform's TextExpression (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;

import org.jetbrains.annotations.NotNull;

public class TextExpression extends Expression {
  private final String myString;

  public TextExpression(@NotNull String string) {
    myString = string;
  }

  @Override
  public Result calculateResult(ExpressionContext context) {
    return new TextResult(myString);
  }
}
