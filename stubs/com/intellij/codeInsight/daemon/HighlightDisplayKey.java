// Stand-in for IntelliJ Platform's HighlightDisplayKey (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon;

import org.jetbrains.annotations.NotNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The key of an inspection in a profile: its short name. */
public final class HighlightDisplayKey {
  private static final Map<String, HighlightDisplayKey> ourKeys = new ConcurrentHashMap<>();
  private final String myName;

  private HighlightDisplayKey(@NotNull String name) {
    myName = name;
  }

  @NotNull
  public static HighlightDisplayKey find(@NotNull String name) {
    // Unknown names never give null here, unlike the platform.
    return ourKeys.computeIfAbsent(name, HighlightDisplayKey::new);
  }

  @Override
  public String toString() {
    return myName;
  }
}
