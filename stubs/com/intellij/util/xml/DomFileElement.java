// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlFile;
import org.jetbrains.annotations.NotNull;

public interface DomFileElement<T extends DomElement> extends DomElement {
  @NotNull
  XmlFile getFile();

  @NotNull
  T getRootElement();

  @NotNull
  DomFileDescription<T> getFileDescription();
}
