// Stand-in for IntelliJ Platform's WriteExternalException (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.util;

public class WriteExternalException extends RuntimeException {
  public WriteExternalException(String message) {
    super(message);
  }
}
