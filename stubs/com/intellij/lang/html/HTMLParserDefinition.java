// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.html;

import com.intellij.lang.xml.XMLParserDefinition;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.xml.XmlElementType;
import org.jetbrains.annotations.NotNull;

/** HTML is read with the same small XML lexer and parser; unclosed void tags end at their parent's end tag. */
public class HTMLParserDefinition extends XMLParserDefinition {
  @NotNull
  @Override
  public IFileElementType getFileNodeType() {
    return XmlElementType.HTML_FILE;
  }
}
