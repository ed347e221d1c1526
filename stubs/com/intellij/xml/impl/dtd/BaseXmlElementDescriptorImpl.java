// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl.dtd;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.xml.XmlElementDescriptor;

import java.util.HashMap;

/** Answers children and attributes from what the subclass collects, by exact name. */
public abstract class BaseXmlElementDescriptorImpl implements XmlElementDescriptor {
  protected abstract XmlElementDescriptor[] doCollectXmlDescriptors(XmlTag context);

  protected abstract HashMap<String, XmlElementDescriptor> collectElementDescriptorsMap(XmlTag context);

  protected abstract XmlAttributeDescriptor[] collectAttributeDescriptors(XmlTag context);

  protected abstract HashMap<String, XmlAttributeDescriptor> collectAttributeDescriptorsMap(XmlTag context);

  /**
   * This stub asks the subclass anew on every call and keeps nothing, unlike IntelliJ, which
   * caches the collected descriptors.
   */
  @Override
  public XmlElementDescriptor[] getElementsDescriptors(XmlTag context) {
    return doCollectXmlDescriptors(context);
  }

  public XmlElementDescriptor getElementDescriptor(String name, XmlTag context) {
    return collectElementDescriptorsMap(context).get(name);
  }

  @Override
  public XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context) {
    return collectAttributeDescriptors(context);
  }

  @Override
  public XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
    return collectAttributeDescriptorsMap(context).get(attributeName);
  }

  @Override
  public XmlAttributeDescriptor getAttributeDescriptor(XmlAttribute attribute) {
    return getAttributeDescriptor(attribute.getName(), attribute.getParent());
  }
}
