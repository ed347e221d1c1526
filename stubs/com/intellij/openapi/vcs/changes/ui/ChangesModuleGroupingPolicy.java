// Stand-in for IntelliJ Platform's ChangesModuleGroupingPolicy (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import com.intellij.openapi.project.Project;

import javax.swing.tree.DefaultTreeModel;

import org.jetbrains.annotations.Nullable;

/** Groups the changes tree by module; the host's tree has one flat level, so no node gets a module parent. */
public class ChangesModuleGroupingPolicy implements ChangesGroupingPolicy {
    public ChangesModuleGroupingPolicy(Project project, DefaultTreeModel model) {
    }

    @Nullable
    @Override
    public ChangesBrowserNode getParentNodeFor(StaticFilePath node, ChangesBrowserNode rootNode) {
        return null;
    }
}
