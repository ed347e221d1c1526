// Stand-in for IntelliJ Platform's DefaultExecutionResult (not in the core jar): only the members this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.actionSystem.AnAction;

public class DefaultExecutionResult implements ExecutionResult {
  private final Object myConsole;
  private final ProcessHandler myProcessHandler;
  private AnAction[] myRestartActions = new AnAction[0];

  public DefaultExecutionResult(Object console, ProcessHandler processHandler) {
    myConsole = console;
    myProcessHandler = processHandler;
  }

  @Override
  public Object getExecutionConsole() {
    return myConsole;
  }

  @Override
  public ProcessHandler getProcessHandler() {
    return myProcessHandler;
  }

  public void setRestartActions(AnAction... restartActions) {
    myRestartActions = restartActions;
  }

  public AnAction[] getRestartActions() {
    return myRestartActions;
  }
}
