// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSArgumentList;
import com.intellij.lang.javascript.psi.JSExpression;
import org.jetbrains.annotations.NotNull;

public class JSArgumentListImpl extends ASTWrapperPsiElement implements JSArgumentList {
  public JSArgumentListImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public JSExpression[] getArguments() {
    return findChildrenByClass(JSExpression.class);
  }
}
