// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi.stubs.impl;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A parameter of an implicit function: its name and type (optional, rest and so on are not kept here). */
public class JSImplicitParameterStructure {
  private final String myName;
  private final String myType;

  public JSImplicitParameterStructure(@NotNull String name, @Nullable String type, boolean optional, boolean rest, boolean optionalByType) {
    myName = name;
    myType = type;
  }

  @NotNull
  public String getName() {
    return myName;
  }
}
