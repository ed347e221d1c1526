// Stand-in for IntelliJ Platform's ItemLatestState (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.diff;

import com.intellij.openapi.vcs.history.VcsRevisionNumber;

public class ItemLatestState {
    private final VcsRevisionNumber myNumber;
    private final boolean myItemExists;
    private final boolean myDefaultHead;

    public ItemLatestState(VcsRevisionNumber number, boolean itemExists, boolean defaultHead) {
        myNumber = number;
        myItemExists = itemExists;
        myDefaultHead = defaultHead;
    }

    public VcsRevisionNumber getNumber() {
        return myNumber;
    }

    public boolean isItemExists() {
        return myItemExists;
    }

    public boolean isDefaultHead() {
        return myDefaultHead;
    }
}
