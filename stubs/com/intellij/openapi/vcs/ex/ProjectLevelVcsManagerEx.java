// Stand-in for IntelliJ Platform's ProjectLevelVcsManagerEx (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.ex;

import com.intellij.openapi.vcs.ProjectLevelVcsManager;
import com.intellij.openapi.vcs.update.ActionInfo;
import com.intellij.openapi.vcs.update.UpdateInfoTree;
import com.intellij.openapi.vcs.update.UpdatedFiles;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectLevelVcsManagerEx extends ProjectLevelVcsManager {
    @Nullable
    public abstract UpdateInfoTree showUpdateProjectInfo(UpdatedFiles updatedFiles, String displayActionName, ActionInfo actionInfo, boolean canceled);
}
