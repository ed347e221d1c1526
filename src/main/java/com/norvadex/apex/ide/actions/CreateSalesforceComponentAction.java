/*
 * Provides the action for creating a Salesforce component. It plugs
 * CreateSalesforceComponentDialog into the SFCreateFileWithMetaXmlAction base and gives it its
 * menu text, description and a generic file-type icon.
 */
package com.norvadex.apex.ide.actions;

import com.intellij.icons.AllIcons;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class CreateSalesforceComponentAction extends SFCreateFileWithMetaXmlAction<CreateSalesforceComponentDialog> {
    public static final String DESCRIPTION = "Create an Salesforce component";

    public CreateSalesforceComponentAction() {
        super("Salesforce Component...", DESCRIPTION, AllIcons.FileTypes.Any_type);
    }

    /**
     * Each call builds a new dialog from the directory and the creator that the base action passes
     * in.
     */
    @Override
    protected CreateSalesforceComponentDialog createDialog(@NotNull Project project,
                                                           @NotNull PsiDirectory dirFromView,
                                                           @NotNull SFEntityCreator<SFComponentParameters> creator) {
        return new CreateSalesforceComponentDialog(project, dirFromView, creator);
    }

    @Nullable
    @Override
    protected String getProductivityFeatureID() {
        return "jetforcer.salesforce.create.salesforce.component";
    }
}
