/*
 * Pairs a project's patched VCS manager with its PreferredVcsStorage to decide whether a switch is
 * possible and to carry it out. Switching replaces the manager's directory mappings with the
 * shelved list and then refreshes changes. Both helpers stay null for a null or default project.
 * The name getters and switchPreferred use them without checks, so isEnabled should be true before
 * calling any of them.
 */
package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.VcsDirectoryMapping;
import com.intellij.openapi.vcs.changes.actions.RefreshAction;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ApexBundle;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SwitchVcsHandler {
    private final Project myProject;
    private final PatchedProjectLevelVcsManagerImpl myPatchedVcsManager;
    private final PreferredVcsStorage myPreferredVcsStorage;

    public SwitchVcsHandler(@Nullable Project project) {
        this.myProject = project;
        if (this.myProject != null && !this.myProject.isDefault()) {
            this.myPatchedVcsManager = PatchedProjectLevelVcsManagerImpl.getPatchedInstance(this.myProject);
            this.myPreferredVcsStorage = PreferredVcsStorage.getInstance(this.myProject);
        } else {
            this.myPatchedVcsManager = null;
            this.myPreferredVcsStorage = null;
        }

    }

    public Project getProject() {
        return this.myProject;
    }

    /**
     * The null checks short-circuit before the name lookups, which read the storage. Enabling
     * needs existing mappings, a non-empty preferred name and a first shelved mapping with a
     * non-empty VCS name.
     */
    public boolean isEnabled() {
        return this.myPatchedVcsManager != null && this.myPatchedVcsManager.hasAnyMappings() && this.myPreferredVcsStorage != null && !StringUtil.isEmpty(this.getPreferredVcsName()) && !StringUtil.isEmpty(this.getCandidateToPreferredVcsName());
    }

    @NotNull
    public String getPreferredVcsName() {
        return this.myPreferredVcsStorage.getPreferredVcsName();
    }

    @Nullable
    protected String getCandidateToPreferredVcsName() {
        List<VcsDirectoryMapping> shelvedMappings = this.myPreferredVcsStorage.getShelvedMappings();
        // The candidate is the first shelved entry's VCS, or null when the list is empty. Example:
        // a shelved list of (/src, Git) then (/lib, ApexVCS) gives Git.
        VcsDirectoryMapping candidate = ContainerUtil.getFirstItem(shelvedMappings);
        return candidate == null ? null : candidate.getVcs();
    }

    public void switchPreferred() {
        // Only the manager's mappings change and the storage is left as it was, so a second call
        // applies the same shelved list again.
        this.myPatchedVcsManager.setDirectoryMappings(this.myPreferredVcsStorage.getShelvedMappings());
        RefreshAction.doRefresh(this.myProject);
    }

    @NotNull
    public String getPresentableText() {
        return ApexBundle.getText("switch.preferred.vcs", getPreferredVcsName(), getCandidateToPreferredVcsName());
    }
}
