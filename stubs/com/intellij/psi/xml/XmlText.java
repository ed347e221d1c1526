// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlText extends XmlElement {
  XmlText[] EMPTY_ARRAY = new XmlText[0];

  /** The text with character and entity references replaced. */
  @NotNull
  String getValue();
}
