/*
 * Plugs Apex test runs into the IntelliJ coverage framework. It decides which run configurations
 * may run with coverage, builds the coverage-enabled configuration and the ApexCoverageSuite
 * objects that hold a run's data, and supplies the annotator and coverage view extension that
 * display that data. Apex source files are matched to coverage entries by the qualified name of
 * their top-level declared type, which getQName computes under a read action. Editor highlighting
 * and project-view statistics are limited to Apex files.
 */
package com.norvadex.apex.ide.testFramework.coverage;

import com.intellij.coverage.CoverageAnnotator;
import com.intellij.coverage.CoverageEngine;
import com.intellij.coverage.CoverageFileProvider;
import com.intellij.coverage.CoverageRunner;
import com.intellij.coverage.CoverageSuite;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.coverage.CoverageEnabledConfiguration;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ApexFileType;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.util.QNameUtil;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import java.io.File;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Set;

import kotlin.NotImplementedError;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Registered on the CoverageEngine extension point, where the Apex coverage program runner looks
 * it up by class.
 */
public class ApexCoverageEngine extends CoverageEngine {
    private static final String PRESENTABLE_TEXT = "Apex Coverage Engine";

    @Override
    public boolean isApplicableTo(@Nullable RunConfigurationBase conf) {
        // A null or non-Apex configuration fails the instanceof check before getProject is
        // reached. An Apex configuration also needs the project's Salesforce credentials service
        // to report ready, so coverage is unavailable until then.
        return conf instanceof ApexTestRunConfiguration && SFCredentialsService.getInstance(conf.getProject()).isReady();
    }

    @Override
    public boolean canHavePerTestCoverage(@Nullable RunConfigurationBase conf) {
        throw new NotImplementedError();
    }

    @NotNull
    @Override
    public CoverageEnabledConfiguration createCoverageEnabledConfiguration(@Nullable RunConfigurationBase conf) {
        // Wraps the given configuration. The result is the kind of configuration that
        // createCoverageSuite below accepts.
        return new ApexCoverageEnabledConfiguration(conf);
    }

    @Nullable
    @Override
    public CoverageSuite createCoverageSuite(@NotNull CoverageRunner covRunner, @NotNull String name, @NotNull CoverageFileProvider coverageDataFileProvider, @NotNull CoverageEnabledConfiguration config) {
        // Only configurations created by createCoverageEnabledConfiguration qualify, and any other
        // kind yields no suite.
        if (config instanceof ApexCoverageEnabledConfiguration) {
            Project project = config.getConfiguration().getProject();

            // Delegates to the overload below with no filters, the current time as the coverage
            // timestamp, nothing to merge, per-test coverage and tracing off, and test folders
            // tracked.
            return createCoverageSuite(covRunner, name, coverageDataFileProvider, null, new Date().getTime(), null, false, false, true, project);
        }
        return null;
    }

    @Nullable
    @Override
    public CoverageSuite createCoverageSuite(@NotNull CoverageRunner covRunner, @NotNull String name, @NotNull CoverageFileProvider fileProvider, @Nullable String[] filters, long lastCoverageTimeStamp, @Nullable String suiteToMerge, boolean coverageByTestEnabled, boolean tracingEnabled, boolean trackTestFolders, Project project) {
        // The filters and suiteToMerge arguments are not forwarded, so they have no effect on the
        // suite.
        return new ApexCoverageSuite(name, this, fileProvider, lastCoverageTimeStamp, coverageByTestEnabled, tracingEnabled, trackTestFolders, covRunner, project);
    }

    @NotNull
    @Override
    public CoverageSuite createEmptyCoverageSuite(@NotNull CoverageRunner coverageRunner) {
        // Built from the engine alone, without the given runner.
        return new ApexCoverageSuite(this);
    }

    @NotNull
    @Override
    public CoverageAnnotator getCoverageAnnotator(@NotNull Project project) {
        return ApexCoverageAnnotator.getInstance(project);
    }

    @Override
    public boolean coverageEditorHighlightingApplicableTo(@NotNull PsiFile psiFile) {
        // Coverage highlighting appears only in editors that show Apex PSI files.
        return psiFile instanceof ApexFile;
    }

    @Override
    public boolean acceptedByFilters(@NotNull PsiFile psiFile, @NotNull CoverageSuitesBundle suite) {
        // TODO implement this once we have proper logic for that
        return true;
    }

    @Override
    public boolean shouldHighlightFullLines() {
        throw new NotImplementedError();
    }

    @Override
    public boolean recompileProjectAndRerunAction(@NotNull final Module module, @NotNull CoverageSuitesBundle suite, @NotNull Runnable chooseSuiteAction) {
        // Returns false without recompiling or rerunning anything, and chooseSuiteAction is never
        // invoked.
        return false;
    }

    @NotNull
    @Override
    public Set<String> getQualifiedNames(@NotNull final PsiFile sourceFile) {
        final String qName = getQName(sourceFile);

        // A file with no resolvable name maps to an empty set rather than to a set holding null.
        return qName != null ? Collections.singleton(qName) : Collections.emptySet();
    }

    @Override
    public String getQualifiedName(@NotNull File outputFile, @NotNull PsiFile sourceFile) {
        // The output file is not consulted. The name comes from the source file alone and may be
        // null.
        return getQName(sourceFile);
    }

    /**
     * Returns null for non-Apex files and for Apex files with no top-level declared type.
     * Otherwise it returns that type's qualified name as built by QNameUtil with its flag set to
     * true.
     */
    @Nullable
    public static String getQName(@NotNull final PsiFile sourceFile) {
        // PSI must be read under the read lock, so the lookup runs inside a read action, and
        // callers can use it from any thread.
        return ApplicationManager.getApplication().runReadAction(new Computable<String>() {
            @Override
            public String compute() {
                ApexFile apexFile = ObjectUtils.tryCast(sourceFile, ApexFile.class);
                if (apexFile == null) return null;

                final ApexPsiTypeDeclaration topDeclared = apexFile.getTopDeclaredType();
                return topDeclared != null ? QNameUtil.getQualifiedName(topDeclared, true) : null;
            }
        });
    }

    @Override
    public List<PsiElement> findTestsByNames(@NotNull String[] testNames, @NotNull Project project) {
        throw new NotImplementedError();
    }

    @Nullable
    @Override
    public String getTestMethodName(@NotNull PsiElement element, @NotNull AbstractTestProxy testProxy) {
        throw new NotImplementedError();
    }

    @Override
    public String getPresentableText() {
        return PRESENTABLE_TEXT;
    }

    @Override
    public CoverageViewExtension createCoverageViewExtension(Project project, CoverageSuitesBundle suiteBundle, CoverageViewManager.StateBean stateBean) {
        return new ApexCoverageViewExtension(project, suiteBundle, stateBean);
    }

    @Override
    public boolean coverageProjectViewStatisticsApplicableTo(VirtualFile fileOrDir) {
        // Directories are excluded, so project-view statistics are computed only for individual
        // files whose file type is Apex.
        return !fileOrDir.isDirectory() && fileOrDir.getFileType() instanceof ApexFileType;
    }
}
