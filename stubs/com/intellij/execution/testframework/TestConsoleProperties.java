// Stand-in for IntelliJ Platform's TestConsoleProperties (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.testframework;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;

import java.util.HashMap;
import java.util.Map;

public abstract class TestConsoleProperties {
  public static final String HIDE_PASSED_TESTS = "hidePassedTests";
  public static final String HIDE_IGNORED_TEST = "hideIgnoredTests";
  public static final String SCROLL_TO_SOURCE = "scrollToSource";

  private final Map<String, Boolean> myProperties = new HashMap<>();
  private final Executor myExecutor;

  protected TestConsoleProperties(Executor executor) {
    myExecutor = executor;
  }

  public abstract RunProfile getConfiguration();

  public Executor getExecutor() {
    return myExecutor;
  }

  /**
   * This stub never reads the stored value; in IntelliJ it steers the test console.
   */
  public void setIfUndefined(String property, boolean value) {
    myProperties.putIfAbsent(property, value);
  }
}
