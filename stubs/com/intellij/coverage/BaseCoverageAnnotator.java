// Stand-in for IntelliJ Platform's BaseCoverageAnnotator (not in the core jar): renewing runs the annotator's renew request at once.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;

/**
 * Runs the request inline here; IntelliJ runs it in the background.
 */
public abstract class BaseCoverageAnnotator implements CoverageAnnotator {
  private final Project myProject;

  protected BaseCoverageAnnotator(Project project) {
    myProject = project;
  }

  protected abstract Runnable createRenewRequest(CoverageSuitesBundle suite, CoverageDataManager dataManager);

  @Override
  public void onSuiteChosen(CoverageSuitesBundle newSuite) {
  }

  @Override
  public void renewCoverageData(CoverageSuitesBundle suite, CoverageDataManager dataManager) {
    Runnable request = createRenewRequest(suite, dataManager);
    if (request != null) {
      request.run();
    }
  }

  public static class FileCoverageInfo {
    public int coveredLineCount;
    public int totalLineCount;
  }
}
