/*
 * Deploys the files selected in the IDE for one module. It records feature usage, moves the carets
 * in the focused editor and saves all documents so that edits reach disk. It then waits for the
 * VCS change list manager to finish updating before DeployHandler deploys the files under this
 * action's name.
 */
package com.norvadex.apex.ide.deploy.actions;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.ide.DataManager;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ex.ApplicationManagerEx;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.editor.Caret;
import com.intellij.openapi.editor.CaretModel;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.InvokeAfterUpdateMode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.wm.IdeFocusManager;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployHandler;

import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;

public class SFDeploySelectionAction extends SFRemoteActionBase {

    public static final String ACTION_NAME = ApexBundle.getText("deploy.from.server.action.name");

    public SFDeploySelectionAction() {
        super(ACTION_NAME);
    }

    @Override
    protected void doActionPerformed(@NotNull final Module module, @NotNull final List<VirtualFile> selectedFiles) {
        FeatureUsageTracker.getInstance().triggerFeatureUsed("jetforcer.salesforce.deploy.selection");

        // Runs before the change-list wait, so the update and the later deploy see the saved file
        // content.
        forceTrailingSpacesStripper(selectedFiles);

        // The deploy callback is queued until pending change-list updates finish. It is shown as a
        // synchronous, cancellable wait titled by the bundle text, in the current modality.
        ChangeListManager.getInstance(module.getProject()).invokeAfterUpdate(
                () -> new DeployHandler(module, selectedFiles).deploy(getActionName()),
                InvokeAfterUpdateMode.SYNCHRONOUS_CANCELLABLE,
                ApexBundle.getText("waiting.changelists.update.for.selection.deploy"),
                ModalityState.current()
        );
    }

    @Nls
    @NotNull
    @Override
    protected String getActionName() {
        return ACTION_NAME;
    }

    /**
     * Moves the carets of the active editor and saves all documents,
     * so trailing spaces stripping is applied before the files are deployed.
     */
    private static void forceTrailingSpacesStripper(@NotNull List<VirtualFile> selectedFiles) {
        selectedFiles.forEach(SFDeploySelectionAction::moveCaretInCurrentEditor);
        ApplicationManagerEx.getApplicationEx().saveAll();
    }

    private static Editor getActiveEditor(@NotNull Document document) {
        Component focusComponent = IdeFocusManager.getGlobalInstance().getFocusOwner();
        DataContext dataContext = DataManager.getInstance().getDataContext(focusComponent);
        // Gives null when the application is disposed or no editor has focus.
        Editor activeEditor = ApplicationManager.getApplication().isDisposed() ? null : CommonDataKeys.EDITOR.getData(dataContext);

        // A focused editor that shows a different document also gives null, so only the editor
        // that holds this file's document is returned.
        return activeEditor == null || activeEditor.getDocument() == document ? activeEditor : null;
    }

    private static void moveCaretInCurrentEditor(@NotNull VirtualFile vf) {
        // Files with no cached document, or not shown in the focused editor, are skipped. For a
        // matching editor, every caret is moved to offset -1.
        Optional.ofNullable(FileDocumentManager.getInstance().getCachedDocument(vf))
                .map(SFDeploySelectionAction::getActiveEditor)
                .map(Editor::getCaretModel)
                .map(CaretModel::getAllCarets)
                .orElse(Collections.emptyList())
                .forEach(caret -> caret.moveToOffset(-1));
    }
}
