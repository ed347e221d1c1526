// Stand-in for IntelliJ Platform's ProgramRunner (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.runners;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.configurations.ConfigurationInfoProvider;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.extensions.ExtensionPointName;

public interface ProgramRunner<Settings extends RunnerSettings> {
  ExtensionPointName<ProgramRunner> PROGRAM_RUNNER_EP = ExtensionPointName.create("com.intellij.programRunner");

  String getRunnerId();

  boolean canRun(String executorId, RunProfile profile);

  Settings createConfigurationData(ConfigurationInfoProvider settingsProvider);

  void execute(ExecutionEnvironment environment) throws ExecutionException;
}
