// Stand-in for IntelliJ Platform's XmlAttributeDescriptorsProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.Nullable;

public interface XmlAttributeDescriptorsProvider {
  ExtensionPointName<XmlAttributeDescriptorsProvider> EP_NAME = ExtensionPointName.create("com.intellij.xml.attributeDescriptorsProvider");

  XmlAttributeDescriptor[] getAttributeDescriptors(XmlTag context);

  @Nullable
  XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context);
}
