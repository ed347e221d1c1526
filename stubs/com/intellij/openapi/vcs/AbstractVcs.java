// Stand-in for IntelliJ Platform's AbstractVcs (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.changes.ChangeProvider;
import com.intellij.openapi.vcs.checkin.CheckinEnvironment;
import com.intellij.openapi.vcs.diff.DiffProvider;
import com.intellij.openapi.vcs.merge.MergeProvider;
import com.intellij.openapi.vcs.rollback.RollbackEnvironment;
import com.intellij.openapi.vcs.update.UpdateEnvironment;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractVcs<ComList> {
    protected final Project myProject;
    private final String myName;
    private final VcsKey myKey;

    public AbstractVcs(Project project, String name) {
        myProject = project;
        myName = name;
        myKey = new VcsKey(name);
    }

    public static VcsKey createKey(String name) {
        return new VcsKey(name);
    }

    public String getName() {
        return myName;
    }

    public Project getProject() {
        return myProject;
    }

    public VcsKey getKeyInstanceMethod() {
        return myKey;
    }

    public abstract String getDisplayName();

    public abstract Configurable getConfigurable();

    @Nullable
    public ChangeProvider getChangeProvider() {
        return null;
    }

    @Nullable
    protected CheckinEnvironment createCheckinEnvironment() {
        return null;
    }

    @Nullable
    public CheckinEnvironment getCheckinEnvironment() {
        return createCheckinEnvironment();
    }

    @Nullable
    protected RollbackEnvironment createRollbackEnvironment() {
        return null;
    }

    @Nullable
    public RollbackEnvironment getRollbackEnvironment() {
        return createRollbackEnvironment();
    }

    @Nullable
    public MergeProvider getMergeProvider() {
        return null;
    }

    @Nullable
    protected UpdateEnvironment createUpdateEnvironment() {
        return null;
    }

    @Nullable
    public UpdateEnvironment getUpdateEnvironment() {
        return createUpdateEnvironment();
    }

    @Nullable
    public DiffProvider getDiffProvider() {
        return null;
    }

    /** Called when the VCS becomes active for the project's mappings. */
    public void doActivate() {
        activate();
    }

    protected void activate() {
    }

    public void enableIntegration() {
    }
}
