// Stand-in for IntelliJ Platform's RunResult (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.application;

public class RunResult<T> extends Result<T> {
  private Throwable myThrowable;

  public T getResultObject() {
    return myResult;
  }

  public boolean hasException() {
    return myThrowable != null;
  }

  public Throwable getThrowable() {
    return myThrowable;
  }

  public void setThrowable(Throwable throwable) {
    myThrowable = throwable;
  }
}
