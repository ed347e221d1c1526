// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

/** Binds a DOM root interface to the XML files whose root tag has the given local name. */
public class DomFileDescription<T> {
  public static final ExtensionPointName<DomFileDescription> EP_NAME = ExtensionPointName.create("com.intellij.dom.fileDescription");

  private final Class<T> myRootElementClass;
  private final String myRootTagName;

  public DomFileDescription(@NotNull Class<T> rootElementClass, @NotNull String rootTagName) {
    myRootElementClass = rootElementClass;
    myRootTagName = rootTagName;
  }

  @NotNull
  public Class<T> getRootElementClass() {
    return myRootElementClass;
  }

  @NotNull
  public String getRootTagName() {
    return myRootTagName;
  }

  public boolean isMyFile(@NotNull XmlFile file) {
    XmlTag rootTag = file.getRootTag();
    return rootTag != null && myRootTagName.equals(rootTag.getLocalName());
  }
}
