// Stand-in for IntelliJ Platform's MacroCallNode (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Macro;
import com.intellij.codeInsight.template.Result;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/** A call of a macro with argument expressions. */
public class MacroCallNode extends Expression {
  private final Macro myMacro;
  private final List<Expression> myParameters = new ArrayList<>();

  public MacroCallNode(@NotNull Macro macro) {
    myMacro = macro;
  }

  public void addParameter(@NotNull Expression parameter) {
    myParameters.add(parameter);
  }

  @Override
  public Result calculateResult(ExpressionContext context) {
    return myMacro.calculateResult(myParameters.toArray(new Expression[0]), context);
  }
}
