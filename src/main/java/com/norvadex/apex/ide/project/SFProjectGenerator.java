/*
 * Registers a "Salesforce" project template for the web project wizard. generateProject branches
 * on the model's empty flag. For an empty project it runs EmptyProjectDownloadTask. Otherwise it
 * copies the account and the unavailable metadata types into project services and then starts
 * SFProjectDownloadTask. MyPeer owns one model and a configurable built over it. The wizard reads
 * settings through getSettings, which applies the UI into the model first, and checks input
 * through validate, which turns a ConfigurationException into a ValidationInfo.
 */
package com.norvadex.apex.ide.project;

import com.intellij.icons.AllIcons;
import com.intellij.ide.util.projectWizard.SettingsStep;
import com.intellij.ide.util.projectWizard.WebProjectTemplate;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ValidationInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.WebProjectGenerator;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFCredentialsServiceImpl;
import com.norvadex.salesforce.client.impl.SFNotAvailableMetaTypesManager;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;

import javax.swing.Icon;
import javax.swing.JComponent;

import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFProjectGenerator extends WebProjectTemplate<SFProjectModel> {
    @Nls
    @NotNull
    @Override
    public String getName() {
        return "Salesforce";
    }

    @Override
    public String getDescription() {
        return "Create Salesforce Project";
    }

    @Override
    public Icon getIcon() {
        return AllIcons.Actions.ProjectDirectory;
    }

    @Override
    public void generateProject(@NotNull Project project, @NotNull VirtualFile baseDir, @NotNull SFProjectModel settings, @NotNull Module module) {
        if (settings.isEmptyProject()) {
            new EmptyProjectDownloadTask(module).runWithProgress();
        } else {
            SFAccount account = settings.getAccount();

            // The cast needs the project's service to be SFCredentialsServiceImpl; any other
            // implementation throws ClassCastException.
            SFCredentialsServiceImpl credentialService = (SFCredentialsServiceImpl) SFCredentialsService.getInstance(project);
            credentialService.setAccount(account);

            SFNotAvailableMetaTypesManager typesManager = SFNotAvailableMetaTypesManager.getInstance(project);
            // The types are stored before the download task is started, within the same call.
            typesManager.setTypes(settings.getNotAvailableTypes());

            new SFProjectDownloadTask(module, settings).runWithProgress();
        }
    }

    @NotNull
    @Override
    public WebProjectGenerator.GeneratorPeer<SFProjectModel> createPeer() {
        return new MyPeer();
    }

    private static class MyPeer implements WebProjectGenerator.GeneratorPeer<SFProjectModel> {

        /**
         * Declared before myConfigurable on purpose: field initializers run in order, and the
         * configurable's constructor reads this model through reset().
         */
        private final SFProjectModel myModel = new SFProjectModel();
        private final SFProjectConfigurable myConfigurable = new SFProjectConfigurable(myModel);

        @NotNull
        @Override
        public JComponent getComponent() {
            return myConfigurable.createComponent();
        }

        @Override
        public void buildUI(@NotNull SettingsStep step) {
            step.addSettingsComponent(getComponent());
        }

        @NotNull
        @Override
        public SFProjectModel getSettings() {
            try {
                // Apply errors are dropped, so the returned model holds whatever was applied
                // before the exception.
                myConfigurable.apply();
            } catch (ConfigurationException ignored) {
            }
            return myModel;
        }

        @Nullable
        @Override
        public ValidationInfo validate() {
            try {
                myConfigurable.validate();
                return null;
            } catch (ConfigurationException ex) {
                // Passes only the message; a null component means no particular field is marked.
                return new ValidationInfo(ex.getMessage(), null);
            }
        }

        @Override
        public boolean isBackgroundJobRunning() {
            return false;
        }

        @Override
        public void addSettingsStateListener(@NotNull WebProjectGenerator.SettingsStateListener listener) {
            myConfigurable.addSettingsStateListener(listener);
        }
    }
}
