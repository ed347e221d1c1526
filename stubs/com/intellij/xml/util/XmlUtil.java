// Stand-in for IntelliJ Platform's XmlUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.util;

import org.jetbrains.annotations.NotNull;

public class XmlUtil {
  public static final String XML_SCHEMA_URI = "http://www.w3.org/2001/XMLSchema";

  /** No schema type lookup runs here: an attribute's type tag yields no element descriptor. */
  @org.jetbrains.annotations.Nullable
  public static com.intellij.xml.XmlElementDescriptor findXmlDescriptorByType(@NotNull com.intellij.psi.xml.XmlTag typeTag, @org.jetbrains.annotations.Nullable com.intellij.psi.xml.XmlTag context) {
    // The platform resolves the type tag to a descriptor instead.
    return null;
  }

  /** Hands every xs:enumeration tag under the type tag to the processor, until it returns false. */
  public static boolean processEnumerationValues(@NotNull com.intellij.psi.xml.XmlTag typeTag, @NotNull com.intellij.util.Processor<? super com.intellij.psi.xml.XmlTag> processor) {
    for (com.intellij.psi.xml.XmlTag child : typeTag.getSubTags()) {
      if (child.getLocalName().equals("enumeration") ? !processor.process(child) : !processEnumerationValues(child, processor)) return false;
    }
    return true;
  }

  /** The part of a qualified name after its prefix. */
  @NotNull
  public static String findLocalNameByQualifiedName(@NotNull String name) {
    return name.substring(name.indexOf(':') + 1);
  }

  /** The schema file registered for the namespace URI, or null when none is. */
  @org.jetbrains.annotations.Nullable
  public static com.intellij.psi.xml.XmlFile findNamespace(@NotNull com.intellij.psi.PsiFile base, @NotNull String namespace) {
    String location = com.intellij.javaee.ExternalResourceManager.getInstance().getResourceLocation(namespace, base.getProject());
    com.intellij.openapi.vfs.VirtualFile file = location == null || location.equals(namespace) ? null : com.intellij.openapi.vfs.VfsUtil.findFileByURL(url(location));
    com.intellij.psi.PsiFile psi = file == null ? null : com.intellij.psi.PsiManager.getInstance(base.getProject()).findFile(file);
    return psi instanceof com.intellij.psi.xml.XmlFile ? (com.intellij.psi.xml.XmlFile) psi : null;
  }

  private static java.net.URL url(@NotNull String location) {
    try {
      return new java.net.URL(location);
    } catch (java.net.MalformedURLException e) {
      return null;
    }
  }
}
