// Stand-in for IntelliJ Platform's CoverageFileProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage;

public interface CoverageFileProvider {
  String getCoverageDataFilePath();
}
