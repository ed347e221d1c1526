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

  /** Rethrows what the action threw, unchecked. */
  public RunResult<T> throwException() throws RuntimeException {
    if (myThrowable instanceof RuntimeException) throw (RuntimeException) myThrowable;
    if (myThrowable instanceof Error) throw (Error) myThrowable;
    if (myThrowable != null) throw new RuntimeException(myThrowable);
    return this;
  }

  public void setThrowable(Throwable throwable) {
    myThrowable = throwable;
  }
}
