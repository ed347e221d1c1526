// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.impl;

import com.intellij.psi.PsiElement;
import com.intellij.xml.XmlAttributeDescriptor;

public abstract class BasicXmlAttributeDescriptor implements XmlAttributeDescriptor {
  @Override
  public String getName(PsiElement context) {
    return getName();
  }
}
