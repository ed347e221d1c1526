// Stand-in for IntelliJ Platform's InjectedLanguagePlaces (not in the core jar): only the members this plug-in calls.
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.util.TextRange;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Collects the places of a host where a language is injected: the range in the host, with text added before and after. */
public interface InjectedLanguagePlaces {
  void addPlace(@NotNull Language language, @NotNull TextRange rangeInsideHost, @Nullable String prefix, @Nullable String suffix);
}
