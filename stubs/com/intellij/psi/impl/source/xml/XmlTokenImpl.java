// Stand-in for IntelliJ Platform's XML PSI implementation (not in the core jar): the leaves of the XML tree.
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.impl.source.tree.LeafPsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;
import org.jetbrains.annotations.NotNull;

public class XmlTokenImpl extends LeafPsiElement implements XmlToken {
  public XmlTokenImpl(@NotNull IElementType type, @NotNull CharSequence text) {
    super(type, text);
  }

  @Override
  public IElementType getTokenType() {
    return getElementType();
  }

  @Override
  public String toString() {
    return "XmlToken:" + getElementType();
  }
}
