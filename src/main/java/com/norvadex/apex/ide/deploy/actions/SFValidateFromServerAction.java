/*
 * Validates the selected files against the server by starting an SFDeployOrValidateTask with
 * progress. It relies on the inherited availability check and the default credential flag.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.SFDeployOrValidateTask;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class SFValidateFromServerAction extends SFRemoteActionBase {
    /**
     * Resolved from the bundle once, when the class loads. The same string feeds both the
     * constructor text and getActionName.
     */
    public static final String ACTION_NAME = ApexBundle.getText("validate.from.server.action.name");

    public SFValidateFromServerAction() {
        super(ACTION_NAME);
    }

    @Override
    protected void doActionPerformed(@NotNull Module module, @NotNull List<VirtualFile> selectedFiles) {
        // Passes an empty list as the second collection, plus the fixed flags true and false.
        new SFDeployOrValidateTask(module, selectedFiles, Collections.emptyList(), getActionName(), ApexBundle.getText("validate.from.server.task.title"), true, false).runWithProgress();
    }

    @Override
    protected @Nls @NotNull String getActionName() {
        return ACTION_NAME;
    }
}
