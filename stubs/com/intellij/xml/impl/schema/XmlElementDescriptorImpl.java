// Stand-in for IntelliJ Platform's schema-backed element descriptor (not in the core jar): an element declaration
// of an XML Schema file, with the elements and attributes its complex type declares.
package com.intellij.xml.impl.schema;

import com.intellij.xml.XmlElementsGroup;
import com.intellij.xml.XmlAttributeDescriptor;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.List;

public class XmlElementDescriptorImpl implements XmlElementDescriptor {
  private final XmlTag myDeclaration;
  private final XmlNSDescriptorImpl myNSDescriptor;

  public XmlElementDescriptorImpl(@NotNull XmlTag declaration, @NotNull XmlNSDescriptorImpl nsDescriptor) {
    myDeclaration = declaration;
    myNSDescriptor = nsDescriptor;
  }

  static XmlElementDescriptor[] elementsOf(@NotNull XmlTag tag, @NotNull XmlNSDescriptorImpl nsDescriptor) {
    List<XmlTag> declarations = XmlNSDescriptorImpl.findElementDeclarations(tag);
    XmlElementDescriptor[] result = new XmlElementDescriptor[declarations.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = new XmlElementDescriptorImpl(declarations.get(i), nsDescriptor);
    }
    return result;
  }

  @Override
  public String getName() {
    return myDeclaration.getAttributeValue("name");
  }

  @NotNull
  public XmlTag getDeclaration() {
    return myDeclaration;
  }

  /** The declaration's inline xs:complexType, if it has one. */
  @Nullable
  public TypeDescriptor getType() {
    // Only an inline xs:complexType counts here, unlike IntelliJ, which also resolves a type
    // attribute that names a global or simple type.
    for (XmlTag child : myDeclaration.getSubTags()) {
      if (child.getLocalName().equals("complexType")) return new ComplexTypeDescriptor(child);
    }
    return null;
  }

  @NotNull
  public XmlNSDescriptor getNSDescriptor() {
    return myNSDescriptor;
  }

  /** The elements the declaration's complex type allows inside (with an xs:any, every element of the schema); the context tag is not needed. */
  @NotNull
  public XmlElementDescriptor[] getElementsDescriptors(@Nullable XmlTag context) {
    // Reads only the declaration's own subtags, so an element declared through type or ref gets no
    // children here, unlike IntelliJ, which resolves them.
    return allowsAny(myDeclaration) ? myNSDescriptor.getRootElementsDescriptors(null) : elementsOf(myDeclaration, myNSDescriptor);
  }

  private static boolean allowsAny(@NotNull XmlTag tag) {
    for (XmlTag child : tag.getSubTags()) {
      String name = child.getLocalName();
      if (name.equals("any")) return true;
      if ((name.equals("complexType") || name.equals("sequence") || name.equals("choice") || name.equals("all")) && allowsAny(child)) return true;
    }
    return false;
  }

  @Override
  public String getQualifiedName() {
    return getName();
  }

  @Override
  public String getDefaultName() {
    return getName();
  }

  @Override
  public XmlElementDescriptor getElementDescriptor(XmlTag childTag, XmlTag contextTag) {
    for (XmlElementDescriptor descriptor : getElementsDescriptors(contextTag)) {
      if (childTag.getLocalName().equals(descriptor.getName())) return descriptor;
    }
    return null;
  }

  /** The xs:attribute declarations of the declaration's inline complex type. */
  @Override
  public XmlAttributeDescriptor[] getAttributesDescriptors(XmlTag context) {
    List<XmlAttributeDescriptor> result = new java.util.ArrayList<>();
    // Attributes that come from a named type, an attribute group or an extension are not collected
    // in this stub, unlike IntelliJ.
    for (XmlTag child : myDeclaration.getSubTags()) {
      if (!child.getLocalName().equals("complexType")) continue;
      for (XmlTag attribute : child.getSubTags()) {
        if (attribute.getLocalName().equals("attribute") && attribute.getAttributeValue("name") != null) result.add(new XmlAttributeDescriptorImpl(attribute));
      }
    }
    return result.toArray(XmlAttributeDescriptor.EMPTY);
  }

  @Override
  public XmlAttributeDescriptor getAttributeDescriptor(String attributeName, XmlTag context) {
    for (XmlAttributeDescriptor descriptor : getAttributesDescriptors(context)) {
      if (descriptor.getName().equals(attributeName)) return descriptor;
    }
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
    // Always mixed in this stub, unlike IntelliJ, which derives empty, element-only or mixed
    // content from the type.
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

  /** Descriptors of the same declaration are equal: the children of an xs:any content are made anew on each call. */
  @Override
  public boolean equals(Object o) {
    return o instanceof XmlElementDescriptorImpl && ((XmlElementDescriptorImpl) o).myDeclaration.equals(myDeclaration);
  }

  @Override
  public int hashCode() {
    return myDeclaration.hashCode();
  }
}
