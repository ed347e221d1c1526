/*
 * Base for actions that work on a module and its selected files. Each event is wrapped in a
 * RemoteActionDataWrapper, which decides availability and supplies the module, the valid files and
 * a label for the data. update shows or hides the action and retitles it, and actionPerformed
 * rebuilds the wrapper before passing the module and files to the subclass.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.RemoteActionDataWrapper;

import java.util.List;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class SFRemoteActionBase extends AnAction {

    public SFRemoteActionBase(@Nullable String text) {
        // The initial text comes from a bundle template filled with the given text and the
        // bundle's label for files. update replaces it once the action is available.
        super(ApexBundle.getText("remote.action.for.multiple.files", text, ApexBundle.getText("RemoteActionDataWrapper.files")));
    }

    @Override
    public void update(@NotNull AnActionEvent e) {
        RemoteActionDataWrapper dataWrapper = new RemoteActionDataWrapper(e, credentialsNeeded());
        boolean isAvailable = dataWrapper.isEnabled();
        Presentation presentation = e.getPresentation();
        presentation.setEnabled(isAvailable);
        // Enabled and visible always match, so an unavailable action is hidden rather than greyed
        // out.
        presentation.setVisible(isAvailable);
        if (isAvailable) {
            presentation.setText(getPresentableText(dataWrapper.getDataDescription()));
        }
    }

    @Override
    public final void actionPerformed(@NotNull AnActionEvent e) {
        // The wrapper is built again rather than reused from update, so availability is rechecked
        // against this event before any work starts.
        RemoteActionDataWrapper dataWrapper = new RemoteActionDataWrapper(e, credentialsNeeded());
        boolean isEnabled = dataWrapper.isEnabled();
        if (!isEnabled) {
            return;
        }
        doActionPerformed(dataWrapper.getModule(), dataWrapper.getValidFiles());
    }

    protected boolean credentialsNeeded() {
        return true;
    }

    protected abstract void doActionPerformed(@NotNull Module module, @NotNull List<VirtualFile> selectedFiles);

    @NotNull
    @Nls
    protected String getPresentableText(@NotNull String actionData) {
        return getActionName() + " " + actionData;
    }

    @NotNull
    @Nls
    protected abstract String getActionName();

}
