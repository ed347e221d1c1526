// Stand-in for IntelliJ Platform's HTML support (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.impl.source.html.dtd;

import com.intellij.psi.PsiElement;
import com.intellij.xml.impl.BasicXmlAttributeDescriptor;
import com.intellij.xml.XmlAttributeDescriptor;

/** Forwards to the wrapped attribute descriptor; the case flag plays no part here. */
public class HtmlAttributeDescriptorImpl extends BasicXmlAttributeDescriptor {
  private final XmlAttributeDescriptor myDelegate;

  public HtmlAttributeDescriptorImpl(XmlAttributeDescriptor delegate, boolean caseSensitive) {
    myDelegate = delegate;
  }

  @Override
  public String getName() {
    return myDelegate.getName();
  }

  @Override
  public PsiElement getDeclaration() {
    return myDelegate.getDeclaration();
  }

  @Override
  public void init(PsiElement element) {
    myDelegate.init(element);
  }

  @Override
  public boolean isRequired() {
    return myDelegate.isRequired();
  }

  @Override
  public boolean isFixed() {
    return myDelegate.isFixed();
  }

  @Override
  public boolean hasIdType() {
    return myDelegate.hasIdType();
  }

  @Override
  public boolean hasIdRefType() {
    return myDelegate.hasIdRefType();
  }

  @Override
  public String getDefaultValue() {
    return myDelegate.getDefaultValue();
  }

  @Override
  public boolean isEnumerated() {
    return myDelegate.isEnumerated();
  }

  @Override
  public String[] getEnumeratedValues() {
    return myDelegate.getEnumeratedValues();
  }
}
