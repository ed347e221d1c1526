// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSElementVisitor;
import com.intellij.lang.javascript.psi.JSLiteralExpression;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElementVisitor;
import org.jetbrains.annotations.NotNull;

public class JSLiteralExpressionImpl extends JSElementImpl implements JSLiteralExpression {
  public JSLiteralExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public Object getValue() {
    // A string literal only loses its quotes here and its escapes stay as written, while the
    // JavaScript plug-in decodes them.
    return getNode().getFirstChildNode().getElementType() == JSTokenTypes.STRING_LITERAL ? StringUtil.unquoteString(getText()) : getText();
  }

  @Override
  public void accept(@NotNull PsiElementVisitor visitor) {
    if (visitor instanceof JSElementVisitor) ((JSElementVisitor) visitor).visitJSLiteralExpression(this);
    else super.accept(visitor);
  }
}
