// Stand-in for IntelliJ Platform's XML support (not in the core jar): only the members this plug-in calls.
package com.intellij.xml.util;

import com.intellij.lang.html.HTMLLanguage;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

public class HtmlUtil {
  private HtmlUtil() {
  }

  private static final java.util.Set<String> SINGLE_TAGS = new java.util.HashSet<>(java.util.Arrays.asList(
    "area", "base", "basefont", "br", "col", "embed", "frame", "hr", "meta", "img", "input", "isindex", "link", "param", "source", "track", "wbr"));

  /** An HTML void element: it takes no content and no end tag. */
  public static boolean isSingleHtmlTag(@NotNull String tagName) {
    return SINGLE_TAGS.contains(tagName.toLowerCase(java.util.Locale.ROOT));
  }

  private static final java.util.Set<String> BLOCK_TAGS = new java.util.HashSet<>(java.util.Arrays.asList(
    "address", "article", "aside", "blockquote", "dd", "div", "dl", "dt", "fieldset", "figure", "footer", "form", "h1", "h2", "h3", "h4",
    "h5", "h6", "header", "hr", "li", "main", "nav", "ol", "p", "pre", "section", "table", "tbody", "td", "tfoot", "th", "thead", "tr", "ul"));
  private static final java.util.Set<String> INLINE_TAGS = new java.util.HashSet<>(java.util.Arrays.asList(
    "a", "abbr", "b", "br", "button", "code", "em", "i", "img", "input", "label", "select", "small", "span", "strong", "sub", "sup", "textarea"));

  public static boolean isHtmlBlockTag(@NotNull String tagName) {
    return BLOCK_TAGS.contains(tagName.toLowerCase(java.util.Locale.ROOT));
  }

  public static boolean isPossiblyInlineTag(@NotNull String tagName) {
    return INLINE_TAGS.contains(tagName.toLowerCase(java.util.Locale.ROOT));
  }

  /** A tag of a file parsed as HTML. */
  public static boolean isHtmlTag(@NotNull XmlTag tag) {
    return tag.getContainingFile().getLanguage().isKindOf(HTMLLanguage.INSTANCE);
  }
}
