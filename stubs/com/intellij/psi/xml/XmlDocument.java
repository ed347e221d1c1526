// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import org.jetbrains.annotations.Nullable;

public interface XmlDocument extends XmlElement {
  @Nullable
  XmlTag getRootTag();

  /** What the document declares when it is a schema (its namespace descriptor), or null. */
  @org.jetbrains.annotations.Nullable
  com.intellij.psi.meta.PsiMetaData getMetaData();
}
