// Stand-in for IntelliJ Platform's CoverageSuitesBundle (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ProjectData;

public class CoverageSuitesBundle {
  private final CoverageSuite mySuite;
  private final CoverageDataManager myDataManager;

  public CoverageSuitesBundle(CoverageSuite suite, CoverageDataManager dataManager) {
    mySuite = suite;
    myDataManager = dataManager;
  }

  public CoverageEngine getCoverageEngine() {
    return mySuite.getCoverageEngine();
  }

  public CoverageAnnotator getAnnotator(Project project) {
    return getCoverageEngine().getCoverageAnnotator(project);
  }

  public ProjectData getCoverageData() {
    return mySuite.getCoverageData(myDataManager);
  }
}
