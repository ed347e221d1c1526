// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSCallExpression;
import com.intellij.lang.javascript.psi.JSExpression;
import org.jetbrains.annotations.NotNull;

public class JSCallExpressionImpl extends JSElementImpl implements JSCallExpression {
  public JSCallExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public JSExpression getMethodExpression() {
    return findChildByClass(JSExpression.class);
  }

  @Override
  public JSArgumentList getArgumentList() {
    return findChildByClass(JSArgumentList.class);
  }
}
