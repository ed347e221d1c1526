// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSObjectLiteralExpression;
import com.intellij.lang.javascript.psi.JSProperty;
import org.jetbrains.annotations.NotNull;

public class JSObjectLiteralExpressionImpl extends JSElementImpl implements JSObjectLiteralExpression {
  public JSObjectLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public JSProperty[] getProperties() {
    return findChildrenByClass(JSProperty.class);
  }
}
