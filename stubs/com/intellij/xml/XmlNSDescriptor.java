// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

import com.intellij.psi.meta.PsiMetaData;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The tags a namespace declares. */
public interface XmlNSDescriptor extends PsiMetaData {
  @Nullable
  XmlElementDescriptor getElementDescriptor(@NotNull XmlTag tag);

  @NotNull
  XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document);

  @Nullable
  XmlFile getDescriptorFile();
}
