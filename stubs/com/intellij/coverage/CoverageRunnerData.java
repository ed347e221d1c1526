// Stand-in for IntelliJ Platform's CoverageRunnerData (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunnerSettings;

public class CoverageRunnerData implements RunnerSettings {
}
