// Stand-in for IntelliJ Platform's HtmlNSDescriptorImpl (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.impl.source.html.dtd;

import com.intellij.psi.xml.XmlDocument;
import com.intellij.xml.XmlElementDescriptor;
import com.intellij.xml.XmlNSDescriptor;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** The HTML view of a doctype's descriptor: the same elements. */
public class HtmlNSDescriptorImpl {
  private final XmlNSDescriptor myDelegate;

  public HtmlNSDescriptorImpl(@NotNull XmlNSDescriptor delegate) {
    myDelegate = delegate;
  }

  @NotNull
  public XmlElementDescriptor[] getRootElementsDescriptors(@Nullable XmlDocument document) {
    return myDelegate.getRootElementsDescriptors(document);
  }
}
