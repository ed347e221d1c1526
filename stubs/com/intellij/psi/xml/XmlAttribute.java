// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlAttribute extends XmlElement {
  XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];

  @NotNull
  String getName();

  @NotNull
  String getLocalName();

  @NotNull
  String getNamespacePrefix();

  @Override
  XmlTag getParent();

  /** The value without its quotes, or null when the attribute has none. */
  @Nullable
  String getValue();

  @Nullable
  XmlAttributeValue getValueElement();

  void setValue(@NotNull String value);
}
