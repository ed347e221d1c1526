// Stand-in for IntelliJ Platform's GenericProgramRunner (not in the core jar): execute runs the environment's state through doExecute.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.ui.RunContentDescriptor;

public abstract class GenericProgramRunner<Settings extends RunnerSettings> implements ProgramRunner<Settings> {
  private RunContentDescriptor myLastDescriptor;

  @Override
  public Settings createConfigurationData(ConfigurationInfoProvider settingsProvider) {
    return null;
  }

  @Override
  public void execute(ExecutionEnvironment environment) throws ExecutionException {
    // Runs at once on the caller's thread; the platform's schedules the run.
    RunProfileState state = environment.getState();
    if (state != null) {
      myLastDescriptor = doExecute(state, environment);
    }
  }

  /** What the last execute showed: the host reads the run's process and console from it. */
  public RunContentDescriptor getLastDescriptor() {
    return myLastDescriptor;
  }

  protected abstract RunContentDescriptor doExecute(RunProfileState state, ExecutionEnvironment environment) throws ExecutionException;
}
