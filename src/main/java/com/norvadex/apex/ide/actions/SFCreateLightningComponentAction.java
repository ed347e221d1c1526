/*
 * Menu action that creates a Lightning component together with its metadata descriptor. The name,
 * destination and part kind are collected through SFCreateLightningFileDialog.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;

import org.jetbrains.annotations.NotNull;

public class SFCreateLightningComponentAction extends SFCreateFileWithMetaXmlAction<SFCreateFileWithStandardLocationDialog> {
    public SFCreateLightningComponentAction() {
        // The icon is the shared one used for main Lightning bundle parts, the same one the kind
        // list shows.
        super(ApexBundle.getText("create.lightning.file.action.text"),
                ApexBundle.getText("create.lightning.file.action.description"),
                LightningBundlePartType.getIconForMainParts());
    }

    @Override
    protected SFCreateFileWithStandardLocationDialog createDialog(@NotNull Project project,
                                                                  @NotNull PsiDirectory dirFromView,
                                                                  @NotNull SFEntityCreator<SFComponentParameters> creator) {
        // A new dialog is made on each call, bound to the directory chosen in the view.
        return new SFCreateLightningFileDialog(project, dirFromView, creator);
    }
}
