// Stand-in for IntelliJ Platform's ExecutionResult (not in the core jar): only the members this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;

public interface ExecutionResult {
  Object getExecutionConsole();

  ProcessHandler getProcessHandler();
}
