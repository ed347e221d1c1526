// Stand-in for IntelliJ Platform's DOM (not in the core jar): only the members this plug-in calls.
package com.intellij.util.xml.impl;

import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

class DomFileElementImpl<T extends DomElement> implements DomFileElement<T> {
  private final DomManager myManager;
  private final XmlFile myFile;
  private final DomFileDescription<T> myDescription;

  DomFileElementImpl(DomManager manager, XmlFile file, DomFileDescription<T> description) {
    myManager = manager;
    myFile = file;
    myDescription = description;
  }

  @NotNull
  @Override
  public XmlFile getFile() {
    return myFile;
  }

  /**
   * Each call builds a new proxy for the root, so compare roots with equals and not with ==;
   * IntelliJ's DOM keeps one element per tag.
   */
  @NotNull
  @Override
  public T getRootElement() {
    XmlTag rootTag = myFile.getRootTag();
    return DomInvocationHandler.createElement(myManager, myDescription.getRootElementClass(), String.class, this, null,
                                              myDescription.getRootTagName(), false, rootTag);
  }

  @NotNull
  @Override
  public DomFileDescription<T> getFileDescription() {
    return myDescription;
  }

  @Nullable
  @Override
  public XmlTag getXmlTag() {
    return myFile.getRootTag();
  }

  @Nullable
  @Override
  public XmlElement getXmlElement() {
    return myFile;
  }

  @Override
  public DomManager getManager() {
    return myManager;
  }

  @Override
  public boolean exists() {
    return true;
  }

  @Nullable
  @Override
  public DomElement getParent() {
    return null;
  }
}
