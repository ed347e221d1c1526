// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.css.CssClass;
import com.intellij.util.IncorrectOperationException;
import org.jetbrains.annotations.NotNull;

public class CssClassImpl extends ASTWrapperPsiElement implements CssClass {
  public CssClassImpl(@NotNull ASTNode node) {
    super(node);
  }

  @NotNull
  @Override
  public String getName() {
    return getText().substring(1);
  }

  @Override
  public PsiElement setName(@NotNull String name) throws IncorrectOperationException {
    // Always throws here; the CSS plug-in's class renames.
    throw new IncorrectOperationException("renaming CSS classes is not supported here");
  }

  @Override
  public String toString() {
    return "CssClass:" + getName();
  }
}
