// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.xml.XmlElementDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlElement {
  XmlTag[] EMPTY = new XmlTag[0];

  /** The qualified name, prefix included. */
  @NotNull
  String getName();

  @NotNull
  String getLocalName();

  /** The prefix before ':', or "" when the name has none. */
  @NotNull
  String getNamespacePrefix();

  @NotNull
  XmlAttribute[] getAttributes();

  @Nullable
  XmlAttribute getAttribute(String qualifiedName);

  @Nullable
  String getAttributeValue(String qualifiedName);

  @NotNull
  XmlTag[] getSubTags();

  @NotNull
  XmlTag[] findSubTags(String qualifiedName);

  @Nullable
  XmlTag findFirstSubTag(String qualifiedName);

  @Nullable
  XmlTag getParentTag();

  @NotNull
  XmlTagValue getValue();

  @Nullable
  XmlElementDescriptor getDescriptor();
}
