// Stand-in for IntelliJ Platform's CoverageRunner (not in the core jar): instances are the registered coverageRunner extensions.
package com.intellij.coverage;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.rt.coverage.data.ProjectData;

import java.io.File;

public abstract class CoverageRunner {
  public static final ExtensionPointName<CoverageRunner> EP_NAME = ExtensionPointName.create("com.intellij.coverageRunner");

  public abstract ProjectData loadCoverageData(File sessionDataFile, CoverageSuite baseCoverageSuite);

  public abstract String getPresentableName();

  public abstract String getId();

  public abstract String getDataFileExtension();

  public abstract boolean acceptsCoverageEngine(CoverageEngine engine);

  public static <T extends CoverageRunner> T getInstance(Class<T> coverageRunnerClass) {
    return EP_NAME.findExtension(coverageRunnerClass);
  }
}
