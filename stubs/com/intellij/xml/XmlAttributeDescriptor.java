// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;

public interface XmlAttributeDescriptor extends PsiMetaData {
  XmlAttributeDescriptor[] EMPTY = new XmlAttributeDescriptor[0];

  @Override
  String getName();

  boolean isRequired();

  boolean isFixed();

  boolean hasIdType();

  boolean hasIdRefType();

  String getDefaultValue();

  boolean isEnumerated();

  String[] getEnumeratedValues();
}
