// Stand-in for IntelliJ Platform's CSS plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.css.resolve;

import com.intellij.psi.css.CssSimpleSelector;
import com.intellij.psi.xml.XmlTag;
import org.jetbrains.annotations.NotNull;

/** Decides which selectors apply to a tag: through the selector matcher, looking at the attribute named. */
public class CssResolver {
  public interface SelectorMatcher {
    boolean isMatch(@NotNull CssSimpleSelector selector, @NotNull XmlTag tag, @NotNull CssResolver resolver);
  }

  private SelectorMatcher mySelectorMatcher = (selector, tag, resolver) -> selector.isMatch(tag, resolver, null);
  private String myResolvedAttrName = "class";

  public void setSelectorMatcher(@NotNull SelectorMatcher selectorMatcher) {
    mySelectorMatcher = selectorMatcher;
  }

  public void setResolvedAttrName(@NotNull String resolvedAttrName) {
    myResolvedAttrName = resolvedAttrName;
  }
}
