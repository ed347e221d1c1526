// Stand-in for IntelliJ Platform's SMTRunnerConsoleProperties (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.testframework.sm.runner;

import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.testframework.TestConsoleProperties;

public class SMTRunnerConsoleProperties extends TestConsoleProperties {
  private final RunConfiguration myConfiguration;
  private final String myTestFrameworkName;

  public SMTRunnerConsoleProperties(RunConfiguration config, String testFrameworkName, Executor executor) {
    super(executor);
    myConfiguration = config;
    myTestFrameworkName = testFrameworkName;
  }

  @Override
  public RunProfile getConfiguration() {
    return myConfiguration;
  }

  public String getTestFrameworkName() {
    return myTestFrameworkName;
  }

  /**
   * Ignored here; in IntelliJ the flag decides whether the console adds predefined message
   * filters.
   */
  public void setUsePredefinedMessageFilter(boolean usePredefinedMessageFilter) {
  }
}
