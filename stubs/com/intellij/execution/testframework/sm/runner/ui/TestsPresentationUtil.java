// Stand-in for IntelliJ Platform's TestsPresentationUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.testframework.sm.runner.ui;

import com.intellij.execution.testframework.sm.runner.SMTestProxy;

public class TestsPresentationUtil {
  public static String getPresentableName(SMTestProxy testProxy) {
    return testProxy.getName();
  }
}
