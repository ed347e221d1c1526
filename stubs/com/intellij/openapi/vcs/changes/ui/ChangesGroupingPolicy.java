// Stand-in for IntelliJ Platform's ChangesGroupingPolicy (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes.ui;

import org.jetbrains.annotations.Nullable;

/** Picks the parent node a file's node goes under in the changes tree. */
public interface ChangesGroupingPolicy {
    @Nullable
    ChangesBrowserNode getParentNodeFor(StaticFilePath node, ChangesBrowserNode rootNode);
}
