// Stand-in for IntelliJ Platform's CoverageSuite (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage;

import com.intellij.rt.coverage.data.ProjectData;

public interface CoverageSuite {
  CoverageEngine getCoverageEngine();

  ProjectData getCoverageData(CoverageDataManager coverageDataManager);
}
