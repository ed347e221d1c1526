/*
 * Adds the action that creates an Apex trigger file together with its meta XML. The constructor
 * hands the base action a localized label, description and trigger icon. When the base action asks
 * for a dialog, it gets a standard-location dialog set to the trigger file kind, whose creation
 * handler is always a trigger handler.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.actions.creationHandler.ApexTriggerCreationHandler;
import com.norvadex.apex.ide.actions.creationHandler.SFComponentCreationHandler;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;

import icons.ApexGrammarIcons;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFCreateTriggerAction extends SFCreateFileWithMetaXmlAction<CreateNamedEntityDialog<SFComponentParameters>> {

    public SFCreateTriggerAction() {
        super(ApexBundle.getText("CreateTriggerAction.constructor.param.text"),
                ApexBundle.getText("CreateTriggerAction.constructor.param.description"),
                ApexGrammarIcons.Trigger_logo);
    }

    @Override
    protected CreateNamedEntityDialog<SFComponentParameters> createDialog(@NotNull Project project, @NotNull PsiDirectory dirFromView, @NotNull SFEntityCreator<SFComponentParameters> creator) {
        // An anonymous subclass is used because the only change needed from the standard-location
        // dialog is which creation handler it returns.
        SFCreateFileWithStandardLocationDialog dialog = new SFCreateFileWithStandardLocationDialog(project, dirFromView, creator,
                ApexFileKind.TRIGGER_FILE,
                ApexBundle.getText("CreateTriggerAction.buildDialog.title")) {
            @Override
            @Nullable
            protected SFComponentCreationHandler getCreationHandler() {
                return new ApexTriggerCreationHandler();
            }
        };
        // Preselects the Apex trigger component type in the location editor, so the dialog opens
        // on the trigger location rather than whatever the editor shows by default.
        dialog.getStandardLocationEditor().setCurrentSelectedComponent(SFMetaComponentType.APEX_TRIGGER);
        return dialog;
    }
}
