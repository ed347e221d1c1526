// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.jsdoc.impl;

import com.intellij.lang.javascript.psi.jsdoc.JSDocComment;
import com.intellij.psi.impl.source.tree.LazyParseablePsiElement;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class JSDocCommentImpl extends LazyParseablePsiElement implements JSDocComment {
  public JSDocCommentImpl(@NotNull IElementType type, CharSequence buffer) {
    super(type, buffer);
  }

  @NotNull
  @Override
  public IElementType getTokenType() {
    return getElementType();
  }

  @Override
  public String toString() {
    return "JSDocComment";
  }
}
