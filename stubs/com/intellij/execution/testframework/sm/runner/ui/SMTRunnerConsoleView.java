// Stand-in for IntelliJ Platform's SMTRunnerConsoleView (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;

public class SMTRunnerConsoleView extends BaseTestsOutputConsoleView {
  private final SMTestRunnerResultsForm myResultsViewer = new SMTestRunnerResultsForm();

  public SMTRunnerConsoleView(TestConsoleProperties consoleProperties) {
    super(consoleProperties);
  }

  public SMTestRunnerResultsForm getResultsViewer() {
    return myResultsViewer;
  }
}
