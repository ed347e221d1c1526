package com.norvadex.apex.ide.actions;

import com.intellij.featureStatistics.FeatureUsageTracker;
import com.intellij.ide.IdeView;
import com.intellij.ide.fileTemplates.FileTemplate;
import com.intellij.ide.fileTemplates.FileTemplateManager;
import com.intellij.ide.fileTemplates.FileTemplateUtil;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.LangDataKeys;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.util.IncorrectOperationException;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;

import java.util.Properties;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Base for the "New" actions that create a Salesforce component in the directory selected in the
 * project view: shows the dialog made by the subclass, then lets the chosen creation handler
 * create the component, opens it and post-processes it.
 */
public abstract class SFCreateFileFromTemplateAction<D extends CreateNamedEntityDialog<SFComponentParameters>> extends AnAction {
    private static final Logger LOG = Logger.getInstance(SFCreateFileFromTemplateAction.class);

    public SFCreateFileFromTemplateAction(@Nullable String text, @Nullable String description, @Nullable Icon icon) {
        super(text, description, icon);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
        Project project = e.getProject();
        IdeView view = LangDataKeys.IDE_VIEW.getData(e.getDataContext());
        // Creation needs exactly one target directory from the view.
        if (project == null || view == null || view.getDirectories().length != 1) {
            return;
        }
        // Index 0 is the only directory, as checked above.
        PsiDirectory dirFromView = view.getDirectories()[0];

        // Usage is counted before the dialog opens, so a cancelled dialog still counts.
        String featureId = getProductivityFeatureID();
        if (featureId != null) {
            FeatureUsageTracker.getInstance().triggerFeatureUsed(featureId);
        }

        // The creator captures the view so the created component can be selected in it.
        D dialog = createDialog(project, dirFromView, parameters -> create(view, parameters));
        // The dialog is customized for the target directory before it is shown.
        dialog.customize(project, dirFromView);
        dialog.show();
    }

    /**
     * The created file is shown before post-processing, so that handlers can work on its editor.
     */
    private static void create(@NotNull IdeView view, @NotNull SFComponentParameters parameters) {
        SFComponentCreationHandler creationHandler = parameters.getCreationHandler();
        PsiFileSystemItem component = creationHandler.createComponent(parameters);
        if (component == null) {
            // A handler that returns null becomes an exception naming the entered name, and
            // nothing is selected or post-processed.
            throw new IncorrectOperationException("Failed to create " + parameters.getEnteredName());
        }
        view.selectElement(component);
        creationHandler.postProcess(component);
    }

    /**
     * Makes the dialog for the target directory. The creator it is given builds the component from
     * the dialog's parameters.
     */
    protected abstract D createDialog(@NotNull Project project, @NotNull PsiDirectory dirFromView,
                                      @NotNull SFEntityCreator<SFComponentParameters> creator);

    /**
     * The feature id counted when the action runs; null counts nothing.
     */
    @Nullable
    protected String getProductivityFeatureID() {
        return null;
    }

    /**
     * Creates "name.ext" in the directory from the internal template, ext being the template's
     * extension; null when the template cannot be applied.
     */
    @Nullable
    public static PsiFile createFileFromTemplate(@NotNull String name, @NotNull String templateName, @NotNull PsiDirectory dir) {
        FileTemplateManager templateManager = FileTemplateManager.getInstance(dir.getProject());
        FileTemplate template = templateManager.getInternalTemplate(templateName);
        // E.g. the name "Foo" and a template extension "cls" give "Foo.cls".
        String fileName = name + "." + template.getExtension();
        Properties properties = templateManager.getDefaultProperties();
        // The template's NAME variable gets the entered name, without extension.
        properties.setProperty("NAME", name);
        try {
            // Null when the created element is not a file.
            return ObjectUtils.tryCast(FileTemplateUtil.createFromTemplate(template, fileName, properties, dir), PsiFile.class);
        }
        catch (IncorrectOperationException ex) {
            // This exception is rethrown unchanged. Only other failures are logged and turned into
            // null.
            throw ex;
        }
        catch (Exception ex) {
            LOG.warn("Cannot create " + fileName + " from template " + templateName, ex);
            return null;
        }
    }
}
