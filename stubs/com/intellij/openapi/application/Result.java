// Stand-in for IntelliJ Platform's Result (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.application;

public class Result<T> {
  protected T myResult;

  public final void setResult(T result) {
    myResult = result;
  }
}
