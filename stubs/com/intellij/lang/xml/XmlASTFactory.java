// Stand-in for IntelliJ Platform's XML AST factory (not in the core jar): XML leaves become XmlToken PSI.
package com.intellij.lang.xml;

import com.intellij.lang.ASTFactory;
import com.intellij.psi.impl.source.tree.LeafElement;
import com.intellij.psi.impl.source.xml.XmlTokenImpl;
import com.intellij.psi.tree.IElementType;
import org.jetbrains.annotations.NotNull;

public class XmlASTFactory extends ASTFactory {
  @Override
  public LeafElement createLeaf(@NotNull IElementType type, @NotNull CharSequence text) {
    return new XmlTokenImpl(type, text);
  }
}
