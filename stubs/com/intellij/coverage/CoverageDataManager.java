// Stand-in for IntelliJ Platform's CoverageDataManager (not in the core jar): one per project; the coverage a finished run gathered becomes the
// current suite, whose annotator then loads its data.
package com.intellij.coverage;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;

/**
 * Keeps one manager per project in the project's user data, where the platform registers it as a
 * project service.
 */
public class CoverageDataManager {
  private static final Key<CoverageDataManager> KEY = Key.create("CoverageDataManager");
  private final Project myProject;
  private CoverageSuitesBundle myCurrentSuitesBundle;

  private CoverageDataManager(Project project) {
    myProject = project;
  }

  public static synchronized CoverageDataManager getInstance(Project project) {
    CoverageDataManager manager = project.getUserData(KEY);
    if (manager == null) {
      manager = new CoverageDataManager(project);
      project.putUserData(KEY, manager);
    }
    return manager;
  }

  public CoverageSuitesBundle getCurrentSuitesBundle() {
    return myCurrentSuitesBundle;
  }

  public void processGatheredCoverage(RunConfigurationBase configuration) {
    CoverageEnabledConfiguration coverageConfiguration = CoverageEnabledConfiguration.getOrCreate(configuration);
    String path = coverageConfiguration.getCoverageFilePath();
    CoverageSuite suite = coverageConfiguration.getCoverageEngine()
      .createCoverageSuite(coverageConfiguration.getCoverageRunner(), configuration.getName(), () -> path, coverageConfiguration);
    if (suite != null) {
      chooseSuitesBundle(new CoverageSuitesBundle(suite, this));
    }
  }

  public void chooseSuitesBundle(CoverageSuitesBundle suitesBundle) {
    myCurrentSuitesBundle = suitesBundle;
    CoverageAnnotator annotator = suitesBundle.getAnnotator(myProject);
    annotator.onSuiteChosen(suitesBundle);
    annotator.renewCoverageData(suitesBundle, this);
  }

  /**
   * This stub's body is empty, whereas the platform's manager refreshes the coverage presentation
   * here.
   */
  public void triggerPresentationUpdate() {
  }
}
