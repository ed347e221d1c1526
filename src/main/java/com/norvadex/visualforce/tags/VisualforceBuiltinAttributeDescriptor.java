/*
 * Wraps a delegate attribute descriptor in the HTML attribute descriptor type for Visualforce
 * builtin tags.
 */
package com.norvadex.visualforce.tags;

import com.intellij.psi.impl.source.html.dtd.HtmlAttributeDescriptorImpl;
import com.intellij.xml.XmlAttributeDescriptor;

public class VisualforceBuiltinAttributeDescriptor extends HtmlAttributeDescriptorImpl {
  public VisualforceBuiltinAttributeDescriptor(XmlAttributeDescriptor delegate) {
    super(delegate, false);
  }
}
