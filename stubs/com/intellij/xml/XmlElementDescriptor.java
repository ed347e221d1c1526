// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;

public interface XmlElementDescriptor extends PsiMetaData {
  XmlElementDescriptor[] EMPTY_ARRAY = new XmlElementDescriptor[0];

  int CONTENT_TYPE_EMPTY = 0;
  int CONTENT_TYPE_MIXED = 2;

  @Override
  String getName();

  String getQualifiedName();

  String getDefaultName();

  XmlElementDescriptor[] getElementsDescriptors(XmlTag context);

  XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag);

  XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context);

  XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context);

  XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attribute);

  XmlNSDescriptor getNSDescriptor();

  XmlElementsGroup getTopGroup();

  int getContentType();

  String getDefaultValue();
}
