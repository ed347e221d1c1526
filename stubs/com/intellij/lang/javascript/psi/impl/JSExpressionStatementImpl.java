// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSExpressionStatement;
import org.jetbrains.annotations.NotNull;

public class JSExpressionStatementImpl extends JSElementImpl implements JSExpressionStatement {
  public JSExpressionStatementImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public JSExpression getExpression() {
    return findChildByClass(JSExpression.class);
  }
}
