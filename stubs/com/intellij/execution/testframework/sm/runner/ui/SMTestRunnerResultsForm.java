// Stand-in for IntelliJ Platform's SMTestRunnerResultsForm (not in the core jar): the results model, a tree under one root.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;

public class SMTestRunnerResultsForm implements TestFrameworkRunningModel {
  private final SMTestProxy myRoot = new SMTestProxy("[root]", true);

  @Override
  public SMTestProxy getRoot() {
    return myRoot;
  }

  public SMTestProxy getTestsRootNode() {
    return myRoot;
  }
}
