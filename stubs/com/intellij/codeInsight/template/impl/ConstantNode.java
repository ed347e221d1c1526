// Stand-in for IntelliJ Platform's ConstantNode (not in the core jar): an expression whose value is a fixed text.
package com.intellij.codeInsight.template.impl;

import com.intellij.codeInsight.template.Expression;
import com.intellij.codeInsight.template.ExpressionContext;
import com.intellij.codeInsight.template.Result;
import com.intellij.codeInsight.template.TextResult;

public class ConstantNode extends Expression {
  private final String myValue;

  public ConstantNode(String value) {
    myValue = value;
  }

  @Override
  public Result calculateResult(ExpressionContext context) {
    return new TextResult(myValue);
  }
}
