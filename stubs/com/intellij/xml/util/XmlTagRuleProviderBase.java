// Stand-in for IntelliJ Platform's XmlTagRuleProviderBase (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.util;

import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import org.jetbrains.annotations.NotNull;

public abstract class XmlTagRuleProviderBase {
  /** The tag ends with {@code />} or has an end tag. */
  public static boolean isClosedTag(@NotNull XmlTag tag) {
    return tag.getNode().findChildByType(XmlTokenType.XML_EMPTY_ELEMENT_END) != null
           || tag.getNode().findChildByType(XmlTokenType.XML_END_TAG_START) != null;
  }
}
