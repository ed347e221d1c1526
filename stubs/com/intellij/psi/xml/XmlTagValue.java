// Stand-in for IntelliJ Platform's XML PSI (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.xml;

import org.jetbrains.annotations.NotNull;

public interface XmlTagValue {
  /** The text between the start and the end tag, as written. */
  @NotNull
  String getText();

  @NotNull
  String getTrimmedText();

  @NotNull
  XmlText[] getTextElements();

  /** Replaces what is between the start and the end tag with the text. */
  void setText(@NotNull String value);
}
