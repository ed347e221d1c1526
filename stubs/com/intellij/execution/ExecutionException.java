// Stand-in for IntelliJ Platform's ExecutionException (not in the core jar): only the members this plug-in calls.
package com.intellij.execution;

public class ExecutionException extends Exception {
  public ExecutionException(String message) {
    super(message);
  }

  public ExecutionException(String message, Throwable cause) {
    super(message, cause);
  }
}
