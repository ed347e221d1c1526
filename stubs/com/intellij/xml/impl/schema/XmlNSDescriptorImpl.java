// Stand-in for IntelliJ Platform's schema-backed namespace descriptor (not in the core jar): reads the top-level
// element declarations of an XML Schema file through the XML PSI.
package com.intellij.xml.impl.schema;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.ArrayList;
import java.util.List;

public class XmlNSDescriptorImpl implements XmlNSDescriptor {
  private final XmlFile myFile;

  public XmlNSDescriptorImpl(@NotNull XmlFile schemaFile) {
    myFile = schemaFile;
  }

  /** The schema's targetNamespace. */
  @Nullable
  public String getDefaultNamespace() {
    XmlTag schema = myFile.getRootTag();
    return schema != null ? schema.getAttributeValue("targetNamespace") : null;
  }

  @Nullable
  @Override
  public XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag) {
    // Matches the local name only and ignores the tag's namespace, unlike IntelliJ.
    for (XmlElementDescriptor descriptor : getRootElementsDescriptors(null)) {
      if (tag.getLocalName().equals(descriptor.getName())) return descriptor;
    }
    return null;
  }

  @NotNull
  @Override
  public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document) {
    XmlTag schema = myFile.getRootTag();
    // Through findElementDeclarations this also yields local elements nested in top-level complex
    // types, unlike IntelliJ, whose root descriptors are only the schema's top-level elements.
    return schema != null ? XmlElementDescriptorImpl.elementsOf(schema, this) : new XmlElementDescriptor[0];
  }

  @Nullable
  @Override
  public XmlFile getDescriptorFile() {
    return myFile;
  }

  @Override
  public PsiElement getDeclaration() {
    return myFile.getRootTag();
  }

  @Override
  public String getName(PsiElement context) {
    return getName();
  }

  @Override
  public String getName() {
    return getDefaultNamespace();
  }

  @Override
  public void init(PsiElement element) {
  }

  /** The element declarations directly in the tag or in its sequences, choices and complex types. */
  static List<XmlTag> findElementDeclarations(@NotNull XmlTag tag) {
    List<XmlTag> result = new ArrayList<>();
    for (XmlTag child : tag.getSubTags()) {
      String name = child.getLocalName();
      if (name.equals("element")) {
        result.add(child);
      } else if (name.equals("complexType") || name.equals("sequence") || name.equals("choice") || name.equals("all")) {
        result.addAll(findElementDeclarations(child));
      }
    }
    return result;
  }
}
