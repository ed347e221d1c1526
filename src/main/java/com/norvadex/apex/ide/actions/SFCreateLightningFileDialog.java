/*
 * Dialog for creating a Lightning bundle part, built on the standard-location dialog. Its kind
 * selector and the standard location controls live in one SFCreateLightningFileEditor. The kind
 * chosen there decides the LightningCreationHandler passed back through getParameters.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.creationHandler.LightningCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFCreateLightningFileDialog extends SFCreateFileWithStandardLocationDialog {
    private final SFCreateLightningFileEditor myLightningFileEditor;

    public SFCreateLightningFileDialog(@NotNull Project project,
                                       @NotNull PsiDirectory dirFromView,
                                       @NotNull SFEntityCreator<SFComponentParameters> creator) {
        super(project, dirFromView,
                creator,
                ApexFileKind.LIGHTNING_FILE,
                ApexBundle.getText("create.lightning.file.dialog.title"));

        // The editor receives the inherited standard location editor and nests its panel, so both
        // control sets share one location state.
        myLightningFileEditor = new SFCreateLightningFileEditor(getStandardLocationEditor());
    }

    @Override
    protected void customize(@NotNull Project project, @NotNull PsiDirectory dirFromView) {
        // This replaces the parent's customize, so the location panel is not added twice; here it
        // arrives inside the Lightning editor's panel.
        getCustomizationPanel().add(myLightningFileEditor.getMainPanel());

        // The Scroller exposes the kind combo box's size and selection, so the dialog's up/down
        // hint can change the selected kind without focus leaving the name field.
        registerUpDownHint(new Scroller() {
            @Override
            public int getModelSize() {
                return myLightningFileEditor.getKindComboBox().getModel().getSize();
            }

            @Override
            public int getSelectedIndex() {
                return myLightningFileEditor.getKindComboBox().getSelectedIndex();
            }

            @Override
            public void setSelectedIndex(int index) {
                myLightningFileEditor.getKindComboBox().setSelectedIndex(index);
            }
        });
    }

    @Override
    protected @Nullable SFComponentCreationHandler getCreationHandler() {
        // A new handler is built on each call from the kind selected at that moment, so it never
        // returns null, even though the base method allows it.
        return new LightningCreationHandler(myLightningFileEditor.getSelectedKind());
    }

}
