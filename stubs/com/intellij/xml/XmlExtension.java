// Stand-in for IntelliJ Platform's XmlExtension (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.source.xml.SchemaPrefix;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

/** What a dialect of XML changes in how its files are read: prefixes, tag descriptors, tag names, required attributes. */
public abstract class XmlExtension {
  public static final ExtensionPointName<XmlExtension> EP_NAME = ExtensionPointName.create("com.intellij.xml.xmlExtension");

  public abstract boolean isAvailable(PsiFile file);

  /** A tag name that completion offers, with its namespace. */
  public static class TagInfo {
    public final String name;
    public final String namespace;

    public TagInfo(String name, String namespace) {
      this.name = name;
      this.namespace = namespace;
    }
  }

  @NotNull
  public abstract List<TagInfo> getAvailableTagNames(@NotNull XmlFile file, @NotNull XmlTag context);

  @Nullable
  public SchemaPrefix getPrefixDeclaration(XmlTag context, String namespacePrefix) {
    return null;
  }

  @Nullable
  public XmlElementDescriptor getElementDescriptor(XmlTag tag, XmlTag contextTag, XmlElementDescriptor parentDescriptor) {
    return parentDescriptor != null ? parentDescriptor.getElementDescriptor(tag, contextTag) : null;
  }

  /** Whether a required attribute the tag doesn't carry counts as given all the same. */
  public boolean isRequiredAttributeImplicitlyPresent(XmlTag tag, String attrName) {
    return false;
  }
}
