// Stand-in for IntelliJ Platform's RunContentDescriptor (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.ui;

import com.intellij.execution.ExecutionResult;
import com.intellij.execution.process.ProcessHandler;

public class RunContentDescriptor {
  private final ExecutionResult myResult;

  public RunContentDescriptor(ExecutionResult result) {
    myResult = result;
  }

  public ProcessHandler getProcessHandler() {
    return myResult.getProcessHandler();
  }

  public Object getExecutionConsole() {
    return myResult.getExecutionConsole();
  }
}
