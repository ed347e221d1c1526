// Stand-in for IntelliJ Platform's CoverageHelper (not in the core jar): when the process ends, the coverage it gathered is processed.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;

public class CoverageHelper {
  public static void attachToProcess(RunConfigurationBase configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
    handler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processTerminated(ProcessEvent event) {
        CoverageDataManager.getInstance(configuration.getProject()).processGatheredCoverage(configuration);
      }
    });
  }
}
