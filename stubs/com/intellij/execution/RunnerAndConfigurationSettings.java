// Stand-in for IntelliJ Platform's RunnerAndConfigurationSettings (not in the core jar): only the members this plug-in calls.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  RunConfiguration getConfiguration();
}
