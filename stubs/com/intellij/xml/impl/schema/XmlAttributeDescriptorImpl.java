// Stand-in for IntelliJ Platform's schema-backed attribute descriptor (not in the core jar): an xs:attribute
// declaration of an XML Schema file.
package com.intellij.xml.impl.schema;

import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.xml.impl.BasicXmlAttributeDescriptor;
import org.jetbrains.annotations.NotNull;

public class XmlAttributeDescriptorImpl extends BasicXmlAttributeDescriptor {
  private final XmlTag myDeclaration;

  public XmlAttributeDescriptorImpl(@NotNull XmlTag declaration) {
    myDeclaration = declaration;
  }

  @Override
  public PsiElement getDeclaration() {
    return myDeclaration;
  }

  @Override
  public String getName() {
    return myDeclaration.getAttributeValue("name");
  }

  @Override
  public void init(PsiElement element) {
  }

  @Override
  public boolean isRequired() {
    return "required".equals(myDeclaration.getAttributeValue("use"));
  }

  @Override
  public boolean isFixed() {
    return myDeclaration.getAttributeValue("fixed") != null;
  }

  @Override
  public boolean hasIdType() {
    return "xs:ID".equals(myDeclaration.getAttributeValue("type"));
  }

  @Override
  public boolean hasIdRefType() {
    return "xs:IDREF".equals(myDeclaration.getAttributeValue("type"));
  }

  @Override
  public String getDefaultValue() {
    return myDeclaration.getAttributeValue("default");
  }

  /**
   * Always false in this stub, unlike IntelliJ, which reads the enumerated values from the
   * attribute's simple type.
   */
  @Override
  public boolean isEnumerated() {
    return false;
  }

  @Override
  public String[] getEnumeratedValues() {
    return new String[0];
  }
}
