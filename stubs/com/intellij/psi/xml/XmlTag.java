// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.xml.XmlElementDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlTag extends XmlElement, XmlTagChild {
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

  /** The namespace URI of the tag's prefix, or "" when none is declared. */
  @NotNull
  String getNamespace();

  /** The value of the attribute of that local name in that namespace, or null. */
  @Nullable
  String getAttributeValue(String name, String namespace);

  /** A new tag to add as a child: {@code <localName>bodyText</localName>}, or empty with no body text. */
  XmlTag createChildTag(String localName, String namespace, @Nullable String bodyText, boolean enforceNamespacesDeep);

  /** Sets the attribute's value, adding the attribute if the tag has none of that name. */
  XmlAttribute setAttribute(String qualifiedName, String value);

  /** The tag ends with {@code />}: it has no content and no end tag. */
  boolean isEmpty();
}
