// Stand-in for IntelliJ Platform's AbstractCoverageProjectViewNodeDecorator (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage;

import com.intellij.ide.projectView.ProjectViewNodeDecorator;

public abstract class AbstractCoverageProjectViewNodeDecorator implements ProjectViewNodeDecorator {
  private final CoverageDataManager myCoverageDataManager;

  protected AbstractCoverageProjectViewNodeDecorator(CoverageDataManager coverageDataManager) {
    myCoverageDataManager = coverageDataManager;
  }

  protected CoverageDataManager getCoverageDataManager() {
    return myCoverageDataManager;
  }
}
