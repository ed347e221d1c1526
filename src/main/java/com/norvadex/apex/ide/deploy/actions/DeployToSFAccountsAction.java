/*
 * Deploys the selected files to several accounts that the user picks in a dialog. An empty mutable
 * set is handed to DeployToSFAccountsConfigurable, and a SingleConfigurableEditor wraps that
 * configurable with its OK button relabelled. After OK, the filled set goes with the module and
 * files to SFDeployToMultipleAccountsTask.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ex.SingleConfigurableEditor;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployToSFAccountsConfigurable;
import com.norvadex.apex.ide.deploy.SFDeployToMultipleAccountsTask;
import com.norvadex.apex.ide.project.auth.SFAccount;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class DeployToSFAccountsAction extends SFRemoteActionBase {

    /**
     * The same bundle key as getPresentableText, formatted with an empty argument.
     */
    public static final String NAME = ApexBundle.getText("deploy.to.multiple.accounts.task.tittle", "");

    public DeployToSFAccountsAction() {
        super(NAME);
    }

    @Override
    protected void doActionPerformed(@NotNull Module module, @NotNull List<VirtualFile> selectedFiles) {
        // The configurable holds this same set object. The code reads it only after the dialog
        // closes, relying on the configurable to have added the chosen accounts.
        Set<SFAccount> accounts = new HashSet<>();

        final DeployToSFAccountsConfigurable configurable = new DeployToSFAccountsConfigurable(module.getProject(), accounts);
        final SingleConfigurableEditor editor = new SingleConfigurableEditor(
                module.getProject(), configurable, ShowSettingsUtilImpl.createDimensionKey(configurable), false) {
            {
                setOKButtonText(ApexBundle.getText("deploy.operation.name"));
            }
        };

        // Nothing runs if the dialog is cancelled, or if it is confirmed with no account chosen.
        if (!editor.showAndGet() || accounts.isEmpty()) {
            return;
        }

        new SFDeployToMultipleAccountsTask(module, accounts, selectedFiles).runWithProgress();
    }

    @Override
    protected boolean credentialsNeeded() {
        return false;
    }

    @Nls
    @NotNull
    @Override
    protected String getPresentableText(@NotNull String actionData) {
        return ApexBundle.getText("deploy.to.multiple.accounts.task.tittle", actionData);
    }

    @Nls
    @NotNull
    @Override
    protected String getActionName() {
        return NAME;
    }
}
