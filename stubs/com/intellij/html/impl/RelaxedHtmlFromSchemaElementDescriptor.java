// Stand-in for IntelliJ Platform's HTML support (not in the core jar): only the members this plug-in calls.
package com.intellij.html.impl;

import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlAttributeDescriptor;
import org.jetbrains.annotations.Nullable;

public class RelaxedHtmlFromSchemaElementDescriptor {
  /** The descriptor JSF facelets give the attribute; no facelets support here, so none. */
  @Nullable
  public static XmlAttributeDescriptor getAttributeDescriptorFromFacelets(String attributeName, XmlTag context) {
    return null;
  }
}
