// Stand-in for IntelliJ Platform's XmlElementDescriptorProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface XmlElementDescriptorProvider {
  ExtensionPointName<XmlElementDescriptorProvider> EP_NAME = ExtensionPointName.create("com.intellij.xml.elementDescriptorProvider");

  @Nullable
  XmlElementDescriptor getDescriptor(@NotNull XmlTag tag);
}
