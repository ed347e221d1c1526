// Stand-in for IntelliJ Platform's HtmlTagImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.impl.source.html;

import com.intellij.lang.ASTNode;
import com.intellij.psi.html.HtmlTag;
import com.intellij.psi.impl.source.xml.XmlTagImpl;
import org.jetbrains.annotations.NotNull;

/** A tag of an HTML tree. */
public class HtmlTagImpl extends XmlTagImpl implements HtmlTag {
  public HtmlTagImpl(@NotNull ASTNode node) {
    super(node);
  }
}
