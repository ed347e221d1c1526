// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.stubs;

import org.jetbrains.annotations.NotNull;

import java.util.List;

/** What the index keeps for an element besides its own name: the implicit elements handlers add. */
public interface JSElementIndexingData {
  void addImplicitElement(@NotNull JSImplicitElement element);

  @NotNull
  List<JSImplicitElement> getImplicitElements();
}
