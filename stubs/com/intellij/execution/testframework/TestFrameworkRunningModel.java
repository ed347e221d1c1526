// Stand-in for IntelliJ Platform's TestFrameworkRunningModel (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.testframework;

public interface TestFrameworkRunningModel {
  AbstractTestProxy getRoot();
}
