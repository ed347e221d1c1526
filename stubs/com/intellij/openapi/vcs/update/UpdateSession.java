// Stand-in for IntelliJ Platform's UpdateSession (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

import com.intellij.openapi.vcs.VcsException;
import java.util.List;
import org.jetbrains.annotations.NotNull;

public interface UpdateSession {
    @NotNull
    List<VcsException> getExceptions();

    boolean isCanceled();
}
