/*
 * Coverage suite for Apex test runs that keeps the ApexCoverageEngine it was built with and
 * returns it as its coverage engine. The name, coverage file provider, timestamp, tracing flags,
 * runner and project are all held by BaseCoverageSuite.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.BaseCoverageSuite;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * A coverage suite of an Apex test run; its data comes from the run's coverage file.
 */
public class ApexCoverageSuite extends BaseCoverageSuite {
  private final ApexCoverageEngine myEngine;

  /**
   * Only the engine is set here; every base-suite setting is left to BaseCoverageSuite's
   * no-argument constructor.
   */
  public ApexCoverageSuite(@NotNull ApexCoverageEngine engine) {
    myEngine = engine;
  }

  public ApexCoverageSuite(String name,
                           @NotNull ApexCoverageEngine engine,
                           CoverageFileProvider fileProvider,
                           long lastCoverageTimeStamp,
                           boolean coverageByTestEnabled,
                           boolean tracingEnabled,
                           boolean trackTestFolders,
                           CoverageRunner coverageRunner,
                           Project project) {
    super(name, fileProvider, lastCoverageTimeStamp, coverageByTestEnabled, tracingEnabled, trackTestFolders, coverageRunner, project);
    myEngine = engine;
  }

  @NotNull
  @Override
  public CoverageEngine getCoverageEngine() {
    // Returns the stored engine instead of looking one up, so a suite always answers with the
    // engine passed to its constructor.
    return myEngine;
  }
}
