// Stand-in for IntelliJ Platform's CoverageAnnotator (not in the core jar): only the members this plug-in calls.
package com.intellij.coverage;

import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;

public interface CoverageAnnotator {
  String getDirCoverageInformationString(PsiDirectory directory, CoverageSuitesBundle currentSuite, CoverageDataManager manager);

  String getFileCoverageInformationString(PsiFile file, CoverageSuitesBundle currentSuite, CoverageDataManager manager);

  void onSuiteChosen(CoverageSuitesBundle newSuite);

  void renewCoverageData(CoverageSuitesBundle suite, CoverageDataManager dataManager);
}
