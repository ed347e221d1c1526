// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl.schema;

import com.intellij.psi.PsiElement;
import com.intellij.xml.XmlAttributeDescriptor;

/** The descriptor of an attribute no schema describes. */
public class AnyXmlAttributeDescriptor implements XmlAttributeDescriptor {
  private final String myName;

  public AnyXmlAttributeDescriptor(String name) {
    myName = name;
  }

  @Override
  public String getName() {
    return myName;
  }

  @Override
  public String getName(PsiElement context) {
    return getName();
  }

  @Override
  public PsiElement getDeclaration() {
    return null;
  }

  @Override
  public void init(PsiElement element) {
  }

  @Override
  public boolean isRequired() {
    return false;
  }

  @Override
  public boolean isFixed() {
    return false;
  }

  @Override
  public boolean hasIdType() {
    return false;
  }

  @Override
  public boolean hasIdRefType() {
    return false;
  }

  @Override
  public String getDefaultValue() {
    return null;
  }

  @Override
  public boolean isEnumerated() {
    return false;
  }

  @Override
  public String[] getEnumeratedValues() {
    return new String[0];
  }
}
