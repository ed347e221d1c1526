// Stand-in for IntelliJ Platform's ExecutionEnvironment (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.openapi.project.Project;

public class ExecutionEnvironment {
  private final Executor myExecutor;
  private final ProgramRunner myRunner;
  private final RunnerAndConfigurationSettings mySettings;
  private final Project myProject;
  private final RunnerSettings myRunnerSettings;

  public ExecutionEnvironment(Executor executor, ProgramRunner runner, RunnerAndConfigurationSettings settings, Project project,
                              RunnerSettings runnerSettings) {
    myExecutor = executor;
    myRunner = runner;
    mySettings = settings;
    myProject = project;
    myRunnerSettings = runnerSettings;
  }

  public Project getProject() {
    return myProject;
  }

  public Executor getExecutor() {
    return myExecutor;
  }

  public ProgramRunner getRunner() {
    return myRunner;
  }

  public RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() {
    return mySettings;
  }

  public RunnerSettings getRunnerSettings() {
    return myRunnerSettings;
  }

  /**
   * Always null in this stub, unlike IntelliJ, where it returns the descriptor that was set for
   * reuse, if any.
   */
  public RunContentDescriptor getContentToReuse() {
    return null;
  }

  public RunProfileState getState() throws ExecutionException {
    return mySettings.getConfiguration().getState(myExecutor, this);
  }
}
