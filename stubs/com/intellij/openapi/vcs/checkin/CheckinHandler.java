// Stand-in for IntelliJ Platform's CheckinHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.checkin;

import com.intellij.openapi.vcs.VcsException;
import com.intellij.openapi.vcs.changes.CommitExecutor;
import com.intellij.util.PairConsumer;
import java.util.List;
import org.jetbrains.annotations.Nullable;

public abstract class CheckinHandler {
    public enum ReturnResult {
        COMMIT, CANCEL, CLOSE_WINDOW
    }

    public ReturnResult beforeCheckin(@Nullable CommitExecutor executor, PairConsumer<Object, Object> additionalDataConsumer) {
        return ReturnResult.COMMIT;
    }

    public void checkinSuccessful() {
    }

    public void checkinFailed(List<VcsException> exception) {
    }
}
