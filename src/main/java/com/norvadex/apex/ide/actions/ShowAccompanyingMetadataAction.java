/*
 * Opens the metadata XML paired with the file in the current context. update enables the entry
 * only when that partner file can be found, and also requires a project when requiresProject says
 * so. actionPerformed refuses to run while indexes are being built, then repeats the lookup and
 * opens the result in an editor. Apex files resolve their partner themselves, and every other file
 * goes through SFFileUtil.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.ide.IdeBundle;
import com.intellij.ide.actions.GotoActionBase;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.DumbService;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.salesforce.util.SFFileUtil;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Action designed to open the accompanying metadata for a file.
 */
public class ShowAccompanyingMetadataAction extends GotoActionBase implements DumbAware {
    public final void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        if (project == null) {
            return;
        }

        // In dumb mode the indexes are being rebuilt, so a message is shown instead of searching.
        if (DumbService.getInstance(project).isDumb()) {
            new SFUINotifier().showMessage(IdeBundle.message("go.to.class.dumb.mode.message", new Object[0]), project);
            return;
        }
        gotoActionPerformed(e);
    }

    protected void gotoActionPerformed(AnActionEvent e) {
        DataContext dataContext = e.getDataContext();
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        if (project == null) return;

        FileEditorManager fileEditorManager = FileEditorManager.getInstance(project);
        Editor editor = fileEditorManager.getSelectedTextEditor();
        // Nothing is opened unless a text editor is selected, even when update found metadata for
        // the context.
        if (editor == null) return;

        PsiFile data = findAccompanyingMetadata(e);
        if (data == null) return;
        // The second argument asks the editor manager to focus the opened file.
        fileEditorManager.openFile(data.getVirtualFile(), true);
    }

    @Nullable
    private static PsiFile findAccompanyingMetadata(AnActionEvent event) {
        // The element comes from the event's data context; without one there is no file to
        // resolve, and the action stays disabled.
        PsiElement context = getPsiContext(event);
        if (context == null) return null;
        PsiFile file = context.getContainingFile();

        if (file instanceof ApexFile) {
            return ((ApexFile) file).findCorrespondingMetaXml();
        } else if (file != null) {
            return SFFileUtil.findCorrespondingMetaXmlFor(file);
        }

        return null;
    }

    public void update(@NotNull AnActionEvent event) {
        PsiFile data = findAccompanyingMetadata(event);
        Presentation presentation = event.getPresentation();
        DataContext dataContext = event.getDataContext();
        Project project = CommonDataKeys.PROJECT.getData(dataContext);
        // requiresProject comes from the base class; when it returns false, a missing project does
        // not disable the action.
        boolean enabled = (data != null) && (!requiresProject() || project != null);
        {
            presentation.setEnabled(enabled);
            // The entry is always visible, so it stays in menus greyed out when no metadata file
            // is found.
            presentation.setVisible(true);
        }
    }

    /**
     * Reports that no contributors exist for any context.
     */
    protected boolean hasContributors(DataContext dataContext) {
        return false;
    }
}
