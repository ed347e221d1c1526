// Stand-in for IntelliJ Platform's EmptyNode (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;

/** A variable left for the user to type: no value. */
public class EmptyNode extends Expression {
  @Override
  public Result calculateResult(ExpressionContext context) {
    return null;
  }
}
