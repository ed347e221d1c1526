// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.JSTokenTypes;
import com.intellij.lang.javascript.psi.JSExpression;
import com.intellij.lang.javascript.psi.JSVariable;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

/** A variable of a var, let or const statement: its name, then the initializer after "=". */
public class JSVariableImpl extends JSElementImpl implements JSVariable {
  public JSVariableImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getName() {
    ASTNode name = getNode().findChildByType(JSTokenTypes.IDENTIFIER);
    return name != null ? name.getText() : null;
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // Always throws here, unlike the plug-in, which renames the variable.
    throw new IncorrectOperationException("renaming JavaScript variables is not supported here");
  }

  @Override
  public JSExpression getInitializer() {
    return findChildByClass(JSExpression.class);
  }
}
