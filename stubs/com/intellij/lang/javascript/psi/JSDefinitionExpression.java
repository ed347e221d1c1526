// Stand-in for IntelliJ Platform's JavaScript plug-in (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.javascript.psi;

import org.jetbrains.annotations.Nullable;

public interface JSDefinitionExpression extends JSExpression {
  @Nullable
  String getName();

  /** The function the definition is assigned, if it is assigned one. */
  @Nullable
  JSFunctionExpression tryGetFunctionExpressionInitializer();
}
