// Stand-in for IntelliJ Platform's PlainPrefixMatcher (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.completion;

import com.intellij.openapi.util.text.StringUtil;

import org.jetbrains.annotations.NotNull;

/** Matches names that start with the prefix, ignoring case. */
public class PlainPrefixMatcher extends PrefixMatcher {
  public PlainPrefixMatcher(@NotNull String prefix) {
    super(prefix);
  }

  @Override
  public boolean prefixMatches(@NotNull String name) {
    return StringUtil.startsWithIgnoreCase(name, getPrefix());
  }

  @NotNull
  @Override
  public PrefixMatcher cloneWithPrefix(@NotNull String prefix) {
    return new PlainPrefixMatcher(prefix);
  }
}
