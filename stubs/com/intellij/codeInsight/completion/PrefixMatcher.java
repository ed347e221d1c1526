// Stand-in for IntelliJ Platform's PrefixMatcher (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.codeInsight.lookup.LookupElement;

import org.jetbrains.annotations.NotNull;

public abstract class PrefixMatcher {
  protected final String myPrefix;

  protected PrefixMatcher(@NotNull String prefix) {
    myPrefix = prefix;
  }

  public abstract boolean prefixMatches(@NotNull String name);

  public boolean prefixMatches(@NotNull LookupElement element) {
    for (String s : element.getAllLookupStrings()) {
      if (prefixMatches(s)) return true;
    }
    return false;
  }

  @NotNull
  public String getPrefix() {
    return myPrefix;
  }

  @NotNull
  public abstract PrefixMatcher cloneWithPrefix(@NotNull String prefix);
}
