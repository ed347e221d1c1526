// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSParameter;
import org.jetbrains.annotations.NotNull;

public class JSFunctionExpressionImpl extends JSElementImpl implements JSFunctionExpression {
  public JSFunctionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The name after the function keyword, if any. */
  @Override
  public String getName() {
    ASTNode name = getNode().findChildByType(JSTokenTypes.IDENTIFIER);
    return name != null ? name.getText() : null;
  }

  @NotNull
  @Override
  public JSParameter[] getParameters() {
    return findChildrenByClass(JSParameter.class);
  }
}
