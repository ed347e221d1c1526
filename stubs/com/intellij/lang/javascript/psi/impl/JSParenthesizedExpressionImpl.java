// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSParenthesizedExpression;
import org.jetbrains.annotations.NotNull;

public class JSParenthesizedExpressionImpl extends JSElementImpl implements JSParenthesizedExpression {
  public JSParenthesizedExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public JSExpression getInnerExpression() {
    return findChildByClass(JSExpression.class);
  }
}
