/*
 * Runs the IDE's main highlighting passes on files touched by a deploy and hands each file's
 * results to a hook. highlightErrors collects the distinct files that have compilation errors and
 * calls highlightFile once for each. highlightFile runs the passes in a read action once indexing
 * is done, under its own daemon indicator. That indicator is linked so that cancelling the
 * caller's indicator also cancels the passes. handleHighlights is empty here.
 * CompositeDeployResult merges the errors and succeeded components of several deploy results into
 * one.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.daemon.impl.DaemonCodeAnalyzerImpl;
import com.intellij.codeInsight.daemon.impl.DaemonProgressIndicator;
import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.util.AbstractProgressIndicatorExBase;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.ex.ProgressIndicatorEx;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.client.impl.deploy.SFMetadataDeployService;
import com.norvadex.salesforce.cloud.ApexCompilationError;

import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

public class HighlightHelper {
    @NotNull
    private final Project myProject;
    private final SFMetadataDeployService myMetadataDeployService;

    public HighlightHelper(@NotNull Project project) {
        // Looks up the project's own deploy service.
        this(project, SFMetadataDeployService.getInstance(project));
    }

    public HighlightHelper(@NotNull Project project, SFMetadataDeployService metadataDeployService) {
        myProject = project;
        myMetadataDeployService = metadataDeployService;
    }

    protected Project getProject() {
        return myProject;
    }

    @NotNull
    protected SFMetadataDeployService getMetadataDeployService() {
        return myMetadataDeployService;
    }

    public void highlightFile(@NotNull VirtualFile file, @NotNull ProgressIndicator indicator) {
        // The cast is needed because runMainPasses is only on the implementation class.
        DaemonCodeAnalyzerImpl codeAnalyzer = (DaemonCodeAnalyzerImpl)DaemonCodeAnalyzer.getInstance(myProject);
        ProgressIndicator daemonIndicator = new DaemonProgressIndicator();
        ((ProgressIndicatorEx) indicator).addStateDelegate(new AbstractProgressIndicatorExBase() {
            @Override
            public void cancel() {
                super.cancel();
                daemonIndicator.cancel();
            }
        });
        ProgressManager.getInstance().runProcess(() -> {
            // Waits until indexing is over, then reads PSI under a read action.
            DumbService.getInstance(myProject).runReadActionInSmartMode(() -> {
                PsiFile psiFile = PsiManager.getInstance(myProject).findFile(file);
                Document document = FileDocumentManager.getInstance().getDocument(file);
                // Files without a PSI file or document are skipped without highlighting.
                if (psiFile == null || document == null) {
                    return;
                }
                handleHighlights(psiFile, codeAnalyzer.runMainPasses(psiFile, document, daemonIndicator));
            });
        }, daemonIndicator);
    }

    /**
     * Empty here; it receives the file and the infos from its main passes.
     */
    protected void handleHighlights(@NotNull PsiFile psiFile, List<HighlightInfo> runMainPasses) {

    }

    protected void highlightErrors(ApexDeployResult deployResult, ProgressIndicator indicator) {
        // A set, so a file with several errors is highlighted only once; errors with no file give
        // null, which is filtered out next.
        Set<VirtualFile> errorFiles = ContainerUtil.map2Set(deployResult.getCompilationErrors(), ApexCompilationError::getVFile);
        errorFiles.stream().filter(Objects::nonNull).forEach(errorFile -> highlightFile(errorFile, indicator));
    }

    protected static class CompositeDeployResult extends ApexDeployResult {
        /**
         * Appends the errors in their order, then the succeeded components through addSucceedFile.
         */
        protected void addDeployResult(@NotNull ApexDeployResult deployResult) {
            for (ApexCompilationError error : deployResult.getCompilationErrors()) {
                addCompilationError(error);
            }
            deployResult.getSucceedComponents().forEach(this::addSucceedFile);
        }
    }
}
