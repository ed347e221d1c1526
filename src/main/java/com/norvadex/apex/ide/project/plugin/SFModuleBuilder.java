/*
 * Module builder for the new-project wizard. getCustomOptionsStep creates the model, prefilled
 * from an open project's account, and the wizard step edits it. setupRootModel copies the chosen
 * account into the project's credentials service and adds the content root. Once the module
 * exists, a listener schedules either an empty-project task or a full download task on the UI
 * thread, depending on the model. The listener reads myModel, so getCustomOptionsStep must run
 * before the module is created.
 */
package com.norvadex.apex.ide.project.plugin;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.ide.util.projectWizard.ModuleBuilderListener;
import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleType;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableRootModel;
import com.norvadex.apex.ide.project.EmptyProjectDownloadTask;
import com.norvadex.apex.ide.project.SFProjectDownloadTask;
import com.norvadex.apex.ide.project.SFProjectModel;
import com.norvadex.apex.ide.project.auth.SFCredentialsServiceImpl;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFModuleBuilder extends ModuleBuilder {
    private SFProjectModel myModel;

    public SFModuleBuilder() {
        this.addListener(new ModuleBuilderListener() {
            public void moduleCreated(@NotNull final Module module) {
                // Deferred with invokeLater so the download starts after module creation finishes,
                // not inside it.
                ApplicationManager.getApplication().invokeLater(new Runnable() {
                    public void run() {
                        if (myModel.isEmptyProject()) {
                            new EmptyProjectDownloadTask(module).runWithProgress();
                        } else {
                            new SFProjectDownloadTask(module, myModel).runWithProgress();
                        }
                    }
                });
            }
        });
    }

    /**
     * The model is null when the options step was never requested; the account is then left unset
     * and only the content entry is added.
     */
    public void setupRootModel(ModifiableRootModel modifiableRootModel) throws ConfigurationException {
        if (myModel != null) {
            // The cast assumes the registered credentials service is SFCredentialsServiceImpl, the
            // only type that exposes setAccount here.
            SFCredentialsServiceImpl impl = (SFCredentialsServiceImpl) SFCredentialsService.getInstance(modifiableRootModel.getProject());
            impl.setAccount(myModel.getAccount());
        }
        doAddContentEntry(modifiableRootModel);
    }

    public ModuleType getModuleType() {
        return SFModuleType.getInstance();
    }

    public int getWeight() {
        return 100;
    }

    public String getBuilderId() {
        // Uses the class name, so the id is stable and unique to this builder class.
        return this.getClass().getName();
    }

    public String getGroupName() {
        return "Salesforce";
    }

    public String getPresentableName() {
        return "Salesforce";
    }

    public String getParentGroup() {
        return "salesforce.module.group";
    }

    @Nullable
    public ModuleWizardStep getCustomOptionsStep(WizardContext context, Disposable parentDisposable) {
        this.myModel = new SFProjectModel();

        final Project project = context.getProject();
        if (project != null) {
            SFCredentialsServiceImpl credsImpl = (SFCredentialsServiceImpl) SFCredentialsService.getInstance(project);
            myModel.setAccount(credsImpl.getAccount());
        }

        return new SFModuleWizardStep(myModel);
    }
}
