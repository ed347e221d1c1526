// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.JSExpression;
import org.jetbrains.annotations.NotNull;

/** Any JavaScript node the small parser builds; a plain run of tokens stands as an expression. */
public class JSElementImpl extends ASTWrapperPsiElement implements JSExpression {
  public JSElementImpl(@NotNull ASTNode node) {
    super(node);
  }

  /** The references the registered reference providers give this element. */
  @NotNull
  @Override
  public com.intellij.psi.PsiReference[] getReferences() {
    return com.intellij.psi.impl.source.resolve.reference.ReferenceProvidersRegistry.getReferencesFromProviders(this);
  }

  @Override
  public String toString() {
    return getClass().getSimpleName().replace("Impl", "") + ":" + getNode().getElementType();
  }
}
