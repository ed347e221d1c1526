/*
 * Deploys each source root of a module as its own package and combines the per-root results. For
 * each root it may build an ApexCommitContext from the Apex VCS changes in that root. It then
 * deploys the root through RootPackageDescriptor and the inherited metadata deploy service. Unless
 * the deploy is check-only, it clears the changes that the result shows as succeeded. The combined
 * result is stored in HighlightDeployErrorsService and passed to the inherited highlightErrors.
 * The Apex VCS is used only when it is the project's preferred VCS; otherwise no context is built
 * and the change list is left alone.
 */
package com.norvadex.apex.ide.deploy;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.actions.ApexVcsRunner;
import com.norvadex.apex.ide.vcs.actions.PreferredVcsStorage;
import com.norvadex.apex.ide.vcs.checkin.ApexChangesListClearHandler;
import com.norvadex.apex.ide.vcs.checkin.ApexCommitContext;
import com.norvadex.salesforce.client.impl.deploy.ApexDeployResult;
import com.norvadex.salesforce.util.SFException;

import java.util.Collection;
import java.util.Collections;

import org.jetbrains.annotations.Nullable;

public class ModuleDeployHelper extends HighlightHelper {
    private final Module myModule;
    @Nullable
    private final ApexVcs myApexVcs;

    public ModuleDeployHelper(Module module) {
        super(module.getProject());
        myModule = module;
        Project project = module.getProject();
        // The VCS choice is made once, at construction, so a preferred VCS set later does not
        // affect an existing helper.
        myApexVcs = StringUtil.equals("ApexVCS",
                PreferredVcsStorage.getInstance(project).getPreferredVcsName()) ? ApexVcs.getInstance(project) : null;
    }

    /**
     * An SFException from any root propagates out of the loop, so later roots are not deployed and
     * the combined result is never stored or highlighted.
     */
    public ApexDeployResult deploy(ProgressIndicator indicator, boolean checkonly) throws SFException {
        ModuleRootManager moduleRootManager = ModuleRootManager.getInstance(myModule);
        CompositeDeployResult compositeDeployResult = new CompositeDeployResult();
        Project project = getProject();
        for (VirtualFile sourceRoot : moduleRootManager.getSourceRoots()) {
            ApexCommitContext apexVcsContext = createApexVcsContext(sourceRoot);
            ApexDeployResult deployResult = doDeploy(sourceRoot, indicator, checkonly, apexVcsContext);
            compositeDeployResult.addDeployResult(deployResult);
            // Must follow the deploy of the same root, because the cleared changes are derived
            // from that root's result; a check-only deploy leaves the change list as it was.
            if (!checkonly) updateChangesList(deployResult, apexVcsContext);
        }
        HighlightDeployErrorsService.getInstance(project).setDeployResult(compositeDeployResult);
        highlightErrors(compositeDeployResult, indicator);
        return compositeDeployResult;
    }

    public ApexDeployResult doDeploy(VirtualFile sourceRoot, ProgressIndicator indicator, boolean checkonly,
                                     @Nullable ApexCommitContext context) throws SFException {
        RootPackageDescriptor packageDescriptor = new RootPackageDescriptor(getProject(), sourceRoot);
        // Without a commit context, an empty deletion list is passed to build.
        packageDescriptor.build(context != null ? context.getDeletionDescriptors() : Collections.emptyList());
        return getMetadataDeployService()
                .deployFiles(packageDescriptor.getSourceRootFile(), packageDescriptor.getFilesToDeploy(), checkonly, false, indicator);
    }

    @Nullable
    private ApexCommitContext createApexVcsContext(VirtualFile sourceRoot) {
        if (myApexVcs == null) {
            return null;
        }
        // Only the changes inside this source root are taken, so each root's context covers its
        // own files.
        Collection<Change> changes = ApexVcsRunner.getApexVcsChangeListManager(getProject()).getChangesIn(sourceRoot);
        try {
            return new ApexCommitContext(myModule, myApexVcs, changes);
        } catch (VcsException e) {
            myApexVcs.logError(e);
            return null;
        }
    }

    private void updateChangesList(ApexDeployResult deployResult, @Nullable ApexCommitContext commitContext) {
        if (myApexVcs == null || commitContext == null) return;
        // The changes that succeeded in this root's result are marked first; the handler then
        // clears only those.
        commitContext.collectSucceedChangesAndDeletions(deployResult);
        new ApexChangesListClearHandler(getProject(), myApexVcs, commitContext).clearChanges();
    }

}
