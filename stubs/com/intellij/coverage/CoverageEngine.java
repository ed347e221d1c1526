// Stand-in for IntelliJ Platform's CoverageEngine (not in the core jar): only the members this plug-in overrides and calls.
package com.intellij.coverage;

import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

import java.io.File;
import java.util.List;
import java.util.Set;

/**
 * Declares as abstract what the plug-in's engine must supply, while the three methods with bodies
 * return fixed defaults of false, null and false.
 */
public abstract class CoverageEngine {
  public static final ExtensionPointName<CoverageEngine> EP_NAME = ExtensionPointName.create("com.intellij.coverageEngine");

  public abstract boolean isApplicableTo(RunConfigurationBase conf);

  public abstract boolean canHavePerTestCoverage(RunConfigurationBase conf);

  public abstract CoverageEnabledConfiguration createCoverageEnabledConfiguration(RunConfigurationBase conf);

  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider coverageDataFileProvider,
                                                    CoverageEnabledConfiguration config);

  public abstract CoverageSuite createCoverageSuite(CoverageRunner covRunner, String name, CoverageFileProvider coverageDataFileProvider,
                                                    String[] filters, long lastCoverageTimeStamp, String suiteToMerge,
                                                    boolean coverageByTestEnabled, boolean tracingEnabled, boolean trackTestFolders,
                                                    Project project);

  public abstract CoverageSuite createEmptyCoverageSuite(CoverageRunner coverageRunner);

  public abstract CoverageAnnotator getCoverageAnnotator(Project project);

  public abstract boolean coverageEditorHighlightingApplicableTo(PsiFile psiFile);

  public abstract boolean acceptedByFilters(PsiFile psiFile, CoverageSuitesBundle suite);

  public boolean shouldHighlightFullLines() {
    return false;
  }

  public abstract boolean recompileProjectAndRerunAction(Module module, CoverageSuitesBundle suite, Runnable chooseSuiteAction);

  public abstract Set<String> getQualifiedNames(PsiFile sourceFile);

  public abstract String getQualifiedName(File outputFile, PsiFile sourceFile);

  public abstract List<PsiElement> findTestsByNames(String[] testNames, Project project);

  public abstract String getTestMethodName(PsiElement element, AbstractTestProxy testProxy);

  public abstract String getPresentableText();

  public CoverageViewExtension createCoverageViewExtension(Project project, CoverageSuitesBundle suiteBundle,
                                                           CoverageViewManager.StateBean stateBean) {
    return null;
  }

  public boolean coverageProjectViewStatisticsApplicableTo(VirtualFile fileOrDir) {
    return false;
  }
}
