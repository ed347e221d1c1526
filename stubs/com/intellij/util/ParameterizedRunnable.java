// Stand-in for IntelliJ Platform's ParameterizedRunnable (not in the core jar): only the members this plug-in calls.
package com.intellij.util;

public interface ParameterizedRunnable<T> {
  void run(T t);
}
