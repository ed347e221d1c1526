// Stand-in for IntelliJ Platform's DefaultXmlExtension (not in the core jar): only the members this plug-in calls.
package com.intellij.xml;

import com.intellij.psi.PsiFile;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

import java.util.Collections;
import java.util.List;

/** Plain XML: no tag names of its own beyond the schemas'. */
public class DefaultXmlExtension extends XmlExtension {
  public static final XmlExtension DEFAULT_EXTENSION = new DefaultXmlExtension();

  @Override
  public boolean isAvailable(PsiFile file) {
    return true;
  }

  @NotNull
  @Override
  public List<TagInfo> getAvailableTagNames(@NotNull XmlFile file, @NotNull XmlTag context) {
    // Empty here; the platform lists schema tags.
    return Collections.emptyList();
  }
}
