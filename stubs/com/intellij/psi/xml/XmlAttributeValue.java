// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;

public interface XmlAttributeValue extends XmlElement {
  @NotNull
  String getValue();

  /** The range of the value without its quotes, in the file. */
  @NotNull
  TextRange getValueTextRange();
}
