// Stand-in for IntelliJ Platform's UpdateInfoTree (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

import com.intellij.history.Label;

public class UpdateInfoTree {
    public void setBefore(Label before) {
    }

    public void setAfter(Label after) {
    }
}
