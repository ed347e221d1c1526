/*
 * Provides the dialog for a new Visualforce file that adds a kind selector to the
 * standard-location dialog. The kind editor is built on the dialog's standard location editor. Its
 * panel goes into the customization area, and the up/down hint moves through its combo box. The
 * kind selected when the handler is requested decides which component type the new file gets.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.StraightComponentCreationHandler;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Represents an enhanced dialog-box to create a new visualforce file. The enhancement here is the fact that the dialog lets
 * the user select the kind of the file as well
 */
public class SFCreateVisualforceFileDialog extends SFCreateFileWithStandardLocationDialog {

    /**
     * Built from the inherited standard location editor, so the kind choice and the location shown
     * stay in one editor pair.
     */
    private final SFCreateVisualforceFileEditor myVisualforceFileEditor = new SFCreateVisualforceFileEditor(getStandardLocationEditor());

    public SFCreateVisualforceFileDialog(@NotNull Project project, @NotNull PsiDirectory dirFromView, @NotNull SFEntityCreator<SFComponentParameters> creator) {
        super(project, dirFromView, creator, ApexFileKind.VISUAL_FORCE_FILE, ApexBundle.getText("create.visualforce.file.dialog.title"));
    }

    @Override
    protected void customize(@NotNull Project project, @NotNull PsiDirectory dirFromView) {
        getCustomizationPanel().add(myVisualforceFileEditor.getMainPanel());
        // The scroller reads and sets the kind combo box index, so up/down hint navigation cycles
        // the file kind and not the location.
        registerUpDownHint(new CreateNamedEntityDialog.Scroller() {

            @Override
            public int getModelSize() {
                return myVisualforceFileEditor.getKindComboBox().getModel().getSize();
            }

            @Override
            public int getSelectedIndex() {
                return myVisualforceFileEditor.getKindComboBox().getSelectedIndex();
            }

            @Override
            public void setSelectedIndex(int index) {
                myVisualforceFileEditor.getKindComboBox().setSelectedIndex(index);
            }
        });
    }

    @Override
    @Nullable
    protected SFComponentCreationHandler getCreationHandler() {
        // A new handler is made on each call from the kind selected at that moment, so a later
        // change of kind is picked up.
        return new StraightComponentCreationHandler(myVisualforceFileEditor.getSelectedKind().getComponentType());
    }
}
