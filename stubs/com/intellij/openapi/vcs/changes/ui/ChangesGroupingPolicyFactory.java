// Stand-in for IntelliJ Platform's ChangesGroupingPolicyFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import javax.swing.tree.DefaultTreeModel;

public abstract class ChangesGroupingPolicyFactory {
    public abstract ChangesGroupingPolicy createGroupingPolicy(DefaultTreeModel model);
}
