// Stand-in for IntelliJ Platform's Pass (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.util;

public abstract class Pass<T> {
  public abstract void pass(T t);
}
