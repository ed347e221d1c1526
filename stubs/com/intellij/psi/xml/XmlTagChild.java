// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import org.jetbrains.annotations.Nullable;

public interface XmlTagChild extends XmlElement {
  @Nullable
  XmlTag getParentTag();
}
