/*
 * Adds the action that creates a Visualforce file with its meta XML. It passes a localized label,
 * description and Visualforce icon to the base action, and supplies the dialog that also lets the
 * user pick the file kind.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public class SFCreateVisualforceFileAction extends SFCreateFileWithMetaXmlAction<SFCreateFileWithStandardLocationDialog> {

    public SFCreateVisualforceFileAction() {
        super(ApexBundle.getText("create.visualforce.file.action.text"),
                ApexBundle.getText("create.visualforce.file.action.description"),
                CreateVisualforceFileKind.getIcon());
    }

    @Override
    protected SFCreateFileWithStandardLocationDialog createDialog(@NotNull Project project, @NotNull PsiDirectory dirFromView, @NotNull SFEntityCreator<SFComponentParameters> creator) {
        return new SFCreateVisualforceFileDialog(project, dirFromView, creator);
    }
}
