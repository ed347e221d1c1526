// Stand-in for IntelliJ Platform's XmlTagUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.util;

import com.intellij.lang.ASTNode;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XmlTagUtil {
  /** The name token after the tag's opening {@code <}. */
  @Nullable
  public static XmlToken getStartTagNameElement(@NotNull XmlTag tag) {
    ASTNode start = tag.getNode().findChildByType(XmlTokenType.XML_START_TAG_START);
    ASTNode name = start != null ? start.getTreeNext() : null;
    return name != null && name.getElementType() == XmlTokenType.XML_NAME && name.getPsi() instanceof XmlToken ? (XmlToken) name.getPsi() : null;
  }

  /** The name token after the tag's {@code </}, or null when the tag has no end tag. */
  @Nullable
  public static XmlToken getEndTagNameElement(@NotNull XmlTag tag) {
    ASTNode end = tag.getNode().findChildByType(XmlTokenType.XML_END_TAG_START);
    ASTNode name = end != null ? end.getTreeNext() : null;
    return name != null && name.getElementType() == XmlTokenType.XML_NAME && name.getPsi() instanceof XmlToken ? (XmlToken) name.getPsi() : null;
  }
}
