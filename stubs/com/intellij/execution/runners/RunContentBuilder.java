// Stand-in for IntelliJ Platform's RunContentBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.ui.RunContentDescriptor;

public class RunContentBuilder {
  private final ExecutionResult myResult;

  public RunContentBuilder(ExecutionResult executionResult, ExecutionEnvironment environment) {
    myResult = executionResult;
  }

  public RunContentDescriptor showRunContent(RunContentDescriptor reuseContent) {
    // Shows no tab here; it only wraps the result.
    return new RunContentDescriptor(myResult);
  }
}
