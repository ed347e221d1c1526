// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.Nullable;

public interface DomElement {
  /** The tag behind this element, or null when the element does not exist in the file. */
  @Nullable
  XmlTag getXmlTag();

  /** The tag (or attribute) behind this element, or null when it does not exist in the file. */
  @Nullable
  XmlElement getXmlElement();

  DomManager getManager();

  boolean exists();

  @Nullable
  DomElement getParent();
}
