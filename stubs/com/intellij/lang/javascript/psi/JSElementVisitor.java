// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import com.intellij.psi.PsiElementVisitor;

/** JavaScript elements call the method of their kind from their accept(); the rest fall back to visitElement. */
public class JSElementVisitor extends PsiElementVisitor {
  public void visitJSLiteralExpression(JSLiteralExpression node) {
    visitElement(node);
  }

  public void visitJSProperty(JSProperty node) {
    visitElement(node);
  }
}
