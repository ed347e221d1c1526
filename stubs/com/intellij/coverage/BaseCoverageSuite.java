// Stand-in for IntelliJ Platform's BaseCoverageSuite (not in the core jar): the suite's data is what its runner loads from its file.
package com.intellij.coverage;

import com.intellij.openapi.project.Project;
import com.intellij.rt.coverage.data.ProjectData;

import java.io.File;

/**
 * Unlike the platform class, this stub drops the timestamp and the three flags its constructor
 * receives, and getCoverageData rereads the runner's file on every call without caching the loaded
 * data.
 */
public abstract class BaseCoverageSuite implements CoverageSuite {
  private String myName;
  private CoverageFileProvider myFileProvider;
  private CoverageRunner myRunner;
  private Project myProject;

  protected BaseCoverageSuite() {
  }

  protected BaseCoverageSuite(String name, CoverageFileProvider fileProvider, long lastCoverageTimeStamp, boolean coverageByTestEnabled,
                              boolean tracingEnabled, boolean trackTestFolders, CoverageRunner coverageRunner, Project project) {
    myName = name;
    myFileProvider = fileProvider;
    myRunner = coverageRunner;
    myProject = project;
  }

  public String getPresentableName() {
    return myName;
  }

  public CoverageRunner getRunner() {
    return myRunner;
  }

  public Project getProject() {
    return myProject;
  }

  @Override
  public ProjectData getCoverageData(CoverageDataManager coverageDataManager) {
    return myRunner == null || myFileProvider == null ? null : myRunner.loadCoverageData(new File(myFileProvider.getCoverageDataFilePath()), this);
  }
}
