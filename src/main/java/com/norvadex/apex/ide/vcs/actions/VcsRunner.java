package com.norvadex.apex.ide.vcs.actions;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.InvokeAfterUpdateMode;

import org.jetbrains.annotations.Nullable;

public abstract class VcsRunner extends SwitchVcsHandler {
    private final String myVcsName;

    public VcsRunner(@Nullable Project project, String vcsName) {
        super(project);
        this.myVcsName = vcsName;
    }

    /**
     * If the required VCS is already preferred, runs at once; otherwise it must be the shelved
     * candidate.
     */
    public void run(String title) {
        if (!StringUtil.equals(this.myVcsName, this.getPreferredVcsName())) {
            assert StringUtil.equals(this.myVcsName, this.getCandidateToPreferredVcsName());

            // Temporarily switch to the required VCS, perform after the change list update, then switch back
            this.switchPreferred();
            // Work runs only after the change list update that follows the switch, and the second
            // switchPreferred applies the shelved mappings again to switch back. The update is not
            // cancellable, so the callback always runs and switches back even if the work throws.
            ChangeListManager.getInstance(this.getProject()).invokeAfterUpdate(() -> {
                try {
                    this.doPerform();
                } finally {
                    this.switchPreferred();
                }
            }, InvokeAfterUpdateMode.SYNCHRONOUS_NOT_CANCELLABLE, title, ModalityState.any());
        } else {
            this.doPerform();
        }

    }

    public String getVcsName() {
        return this.myVcsName;
    }

    protected abstract void doPerform();
}
