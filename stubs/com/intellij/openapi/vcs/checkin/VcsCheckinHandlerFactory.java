// Stand-in for IntelliJ Platform's VcsCheckinHandlerFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.checkin;

import com.intellij.openapi.vcs.CheckinProjectPanel;
import com.intellij.openapi.vcs.VcsKey;
import org.jetbrains.annotations.NotNull;

public abstract class VcsCheckinHandlerFactory {
    private final VcsKey myKey;

    protected VcsCheckinHandlerFactory(@NotNull VcsKey key) {
        myKey = key;
    }

    @NotNull
    protected abstract CheckinHandler createVcsHandler(CheckinProjectPanel panel);
}
