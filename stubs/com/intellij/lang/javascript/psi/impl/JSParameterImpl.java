// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSParameter;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public class JSParameterImpl extends JSElementImpl implements JSParameter {
  public JSParameterImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getName() {
    // Gives the whole parameter text, default value included, unlike the plug-in.
    return getText();
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    throw new IncorrectOperationException("renaming JavaScript parameters is not supported here");
  }
}
