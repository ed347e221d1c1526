// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.stubs.impl;

import com.intellij.lang.javascript.psi.stubs.JSElementIndexingData;
import com.intellij.lang.javascript.psi.stubs.JSImplicitElement;
import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.List;

public class JSElementIndexingDataImpl implements JSElementIndexingData {
  private final List<JSImplicitElement> myImplicitElements = new ArrayList<>();

  @Override
  public void addImplicitElement(@NotNull JSImplicitElement element) {
    myImplicitElements.add(element);
  }

  @NotNull
  @Override
  public List<JSImplicitElement> getImplicitElements() {
    return myImplicitElements;
  }
}
