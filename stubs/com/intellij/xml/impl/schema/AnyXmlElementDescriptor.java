// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl.schema;

import com.intellij.xml.XmlNSDescriptor;
import com.intellij.xml.XmlElementsGroup;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.xml.XmlElementDescriptor;

/** The descriptor of a tag no schema describes. */
public class AnyXmlElementDescriptor implements XmlElementDescriptor {
  private final String myName;

  public AnyXmlElementDescriptor(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public XmlElementDescriptor[] getElementsDescriptors(XmlTag context) {
    return EMPTY_ARRAY;
  }

  @Override
  public XmlNSDescriptor getNSDescriptor() {
    return null;
  }

  @Override
  public PsiElement getDeclaration() {
    return null;
  }

  @Override
  public String getQualifiedName() {
    return getName();
  }

  @Override
  public String getDefaultName() {
    return getName();
  }

  /**
   * This stub lists no children, so this always returns null, unlike IntelliJ, which answers any
   * child tag with another AnyXmlElementDescriptor.
   */
  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
    for (XmlElementDescriptor descriptor : getElementsDescriptors(contextTag)) {
      if (childTag.getLocalName().equals(descriptor.getName())) return descriptor;
    }
    return null;
  }

  @Override
  public XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context) {
    return XmlAttributeDescriptor.EMPTY;
  }

  /**
   * Gives null for every name here, unlike IntelliJ, which answers any attribute name with a new
   * AnyXmlAttributeDescriptor.
   */
  @Override
  public XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
    return null;
  }

  @Override
  public XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attribute) {
    return getAttributeDescriptor(attribute.getName(), attribute.getParent());
  }

  @Override
  public XmlElementsGroup getTopGroup() {
    return null;
  }

  @Override
  public int getContentType() {
    return CONTENT_TYPE_MIXED;
  }

  @Override
  public String getDefaultValue() {
    return null;
  }

  @Override
  public String getName(PsiElement context) {
    return getName();
  }

  @Override
  public void init(PsiElement element) {
  }
}
