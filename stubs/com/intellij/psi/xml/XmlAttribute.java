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

  /** The value as shown to the user: references decoded, so the same as getValue() here. */
  @Nullable
  String getDisplayValue();

  void setValue(@NotNull String value);

  @Nullable
  com.intellij.xml.XmlAttributeDescriptor getDescriptor();

  /** The range of the value text without its quotes, relative to the value element. */
  @NotNull
  com.intellij.openapi.util.TextRange getValueTextRange();
}
