// Stand-in for IntelliJ Platform's AbstractTestProxy (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.testframework;

import java.util.List;

public abstract class AbstractTestProxy {
  public abstract String getName();

  public abstract boolean isLeaf();

  public abstract boolean isPassed();

  public abstract boolean isDefect();

  public abstract List<? extends AbstractTestProxy> getAllTests();
}
