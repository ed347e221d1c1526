// Stand-in for IntelliJ Platform's CoverageEnabledConfiguration (not in the core jar): one per run configuration, made by the coverage engine
// that applies to it; the coverage file lies under the system path.
package com.intellij.execution.configurations.coverage;

import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageRunner;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.util.Key;

import java.io.File;

/**
 * getOrCreate keeps the configuration in plain user data and gives null when no engine applies,
 * unlike the platform, which stores it as copyable user data so it passes to clones, and asserts
 * that one was found.
 */
public abstract class CoverageEnabledConfiguration {
  private static final Key<CoverageEnabledConfiguration> KEY = Key.create("CoverageEnabledConfiguration");
  private final RunConfigurationBase myConfiguration;
  private CoverageRunner myCoverageRunner;
  private CoverageEngine myCoverageEngine;

  protected CoverageEnabledConfiguration(RunConfigurationBase configuration) {
    myConfiguration = configuration;
  }

  public static CoverageEnabledConfiguration getOrCreate(RunConfigurationBase runConfiguration) {
    CoverageEnabledConfiguration configuration = runConfiguration.getUserData(KEY);
    if (configuration == null) {
      for (CoverageEngine engine : CoverageEngine.EP_NAME.getExtensionList()) {
        if (engine.isApplicableTo(runConfiguration)) {
          configuration = engine.createCoverageEnabledConfiguration(runConfiguration);
          configuration.myCoverageEngine = engine;
          runConfiguration.putUserData(KEY, configuration);
          break;
        }
      }
    }
    return configuration;
  }

  public RunConfigurationBase getConfiguration() {
    return myConfiguration;
  }

  public CoverageEngine getCoverageEngine() {
    return myCoverageEngine;
  }

  public CoverageRunner getCoverageRunner() {
    return myCoverageRunner;
  }

  public void setCoverageRunner(CoverageRunner coverageRunner) {
    myCoverageRunner = coverageRunner;
  }

  public String getCoverageFilePath() {
    String name = myConfiguration.getName().replaceAll("[^A-Za-z0-9._-]", "_");
    return new File(PathManager.getSystemPath(), "coverage/" + name + "." + myCoverageRunner.getDataFileExtension()).getPath();
  }
}
