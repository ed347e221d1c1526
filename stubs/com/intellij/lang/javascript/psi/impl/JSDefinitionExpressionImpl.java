// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSDefinitionExpression;
import com.intellij.lang.javascript.psi.JSFunctionExpression;
import com.intellij.lang.javascript.psi.JSReferenceExpression;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

/** The left side of an assignment; its initializer is what follows the "=" in the enclosing expression. */
public class JSDefinitionExpressionImpl extends JSElementImpl implements JSDefinitionExpression {
  public JSDefinitionExpressionImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getName() {
    JSReferenceExpression reference = findChildByClass(JSReferenceExpression.class);
    return reference != null ? reference.getReferenceName() : null;
  }

  @Override
  public JSFunctionExpression tryGetFunctionExpressionInitializer() {
    // Any later sibling function counts here; the plug-in takes only the assigned value.
    for (PsiElement next = getNextSibling(); next != null; next = next.getNextSibling()) {
      if (next instanceof JSFunctionExpression) return (JSFunctionExpression) next;
    }
    return null;
  }
}
