// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.extapi.psi.ASTWrapperPsiElement;
import com.intellij.lang.ASTNode;
import com.intellij.lang.javascript.psi.jsdoc.JSDocTag;
import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;

public class JSDocTagImpl extends ASTWrapperPsiElement implements JSDocTag {
  public JSDocTagImpl(@NotNull ASTNode node) {
    super(node);
  }

  @Override
  public String getName() {
    return getNode().getFirstChildNode().getText().substring(1);
  }

  @Override
  public PsiElement getValue() {
    ASTNode value = getNode().findChildByType(JSDocCommentElementType.DOC_TAG_VALUE);
    return value != null ? value.getPsi() : null;
  }

  @Override
  public String toString() {
    return "JSDocTag:" + getName();
  }
}
