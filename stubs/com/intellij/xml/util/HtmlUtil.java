// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.util;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

public class HtmlUtil {
  private HtmlUtil() {
  }

  /** A tag of a file parsed as HTML. */
  public static boolean isHtmlTag(@NotNull XmlTag tag) {
    return tag.getContainingFile().getLanguage().isKindOf(HTMLLanguage.INSTANCE);
  }
}
