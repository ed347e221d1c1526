package com.norvadex.apex.ide.project.imports;

import com.intellij.ide.util.projectWizard.ModuleWizardStep;
import com.intellij.ide.util.projectWizard.WizardContext;
import com.intellij.ide.util.projectWizard.importSources.impl.ProjectFromSourcesBuilderImpl;
import com.intellij.ide.wizard.CommitStepException;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.roots.ModifiableModelsProvider;
import com.intellij.openapi.roots.ui.configuration.ModulesProvider;
import com.intellij.openapi.startup.StartupManager;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Key;
import com.intellij.ui.TitledSeparator;
import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.intellij.util.ObjectUtils;
import com.norvadex.apex.ide.project.SFManagedPackagesConfigurable;
import com.norvadex.apex.ide.project.SFModuleTypeBase;
import com.norvadex.apex.ide.project.auth.SFAccount;
import com.norvadex.apex.ide.project.auth.SFAccountSelectionConfigurableBase;
import com.norvadex.apex.ide.project.auth.SFCredentialsServiceImpl;
import com.norvadex.apex.ide.vcs.ApexVcsInitFromSourcesHandler;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.util.SFException;

import java.awt.BorderLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JPanel;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SFDownloadStep extends ModuleWizardStep {
    public static final Key<SFAccount> ACCOUNT_KEY = Key.create("sf.account");

    private static final Logger LOG = Logger.getInstance(SFDownloadStep.class);

    private JPanel myMainPanel;
    private JPanel myAccountPanelPlaceholder;
    private JPanel myManagedPackagesPanelPlaceholder;

    private final WizardContext myContext;

    final SFAccountSelectionConfigurableBase myAccountConfigurable;
    private final SFManagedPackagesConfigurable myManagedPackagesConfigurable;
    private final SFManagedPackagesSetModel myManagedPackagesSetModel;

    public SFDownloadStep(WizardContext context) {
        myContext = context;
        $$$setupUI$$$();
        myAccountConfigurable = new SFAccountSelectionConfigurableBase() {
            @NotNull
            private SFAccount myAccount = SFAccount.NO_ACCOUNT;

            @NotNull
            @Override
            protected SFAccount getStoredAccount() {
                return myAccount;
            }

            @Override
            protected void setStoredAccount(@NotNull SFAccount account) {
                myAccount = account;
            }
        };
        myAccountPanelPlaceholder.add(myAccountConfigurable.createComponent());
        myAccountConfigurable.reset();

        myManagedPackagesSetModel = new SFManagedPackagesSetModel();
        myManagedPackagesConfigurable = new SFManagedPackagesConfigurable(
                myManagedPackagesSetModel,
                new Computable<SFCredentialsService>() {
                    @Override
                    public SFCredentialsService compute() {
                        return myAccountConfigurable.getSelectedAccount();
                    }
                });
        myManagedPackagesPanelPlaceholder.add(myManagedPackagesConfigurable.createComponent());
    }


    @Nullable
    private ProjectFromSourcesBuilderImpl getBuilder() {
        return ObjectUtils.tryCast(myContext.getProjectBuilder(), ProjectFromSourcesBuilderImpl.class);
    }

    @Override
    public boolean isStepVisible() {
        return getBuilder() != null;
    }


    @Override
    public JComponent getComponent() {
        return myMainPanel;
    }

    @Override
    public void updateDataModel() {
        myManagedPackagesConfigurable.apply();
        myContext.putUserData(ACCOUNT_KEY, myAccountConfigurable.getSelectedAccount());
    }

    @Override
    public void onWizardFinished() throws CommitStepException {
        ProjectFromSourcesBuilderImpl builder = getBuilder();
        if (builder == null) {
            return;
        }
        builder.addConfigurationUpdater(new SFProjectConfigurationUpdater(
                myAccountConfigurable.getSelectedAccount(),
                myManagedPackagesSetModel,
                myContext.getUserData(SFVcsInitStep.VCS_INIT_HANDLER_KEY))
        );
    }

    public static class SFProjectConfigurationUpdater implements ProjectFromSourcesBuilderImpl.ProjectConfigurationUpdater {

        private final ApexVcsInitFromSourcesHandler myVcsInitHandler;
        private final SFAccount myAccount;
        private final SFManagedPackagesSetModel myManagedPackagesSetModel;

        public SFProjectConfigurationUpdater(SFAccount account, SFManagedPackagesSetModel managedPackagesSetModel, ApexVcsInitFromSourcesHandler vcsInitHandler) {
            myVcsInitHandler = vcsInitHandler;
            myAccount = account;
            myManagedPackagesSetModel = managedPackagesSetModel;
        }

        @Override
        public void updateProject(@NotNull Project project, @NotNull ModifiableModelsProvider modelsProvider, @NotNull final ModulesProvider modulesProvider) {
            SFCredentialsServiceImpl account = (SFCredentialsServiceImpl) SFCredentialsService.getInstance(project);
            account.setAccount(myAccount);
            StartupManager.getInstance(project).runWhenProjectIsInitialized(() -> {
                for (Module module : modulesProvider.getModules()) {
                    if (!SFModuleTypeBase.isSalesforceModule(module)) {
                        continue;
                    }
                    if (myAccount != SFAccount.NO_ACCOUNT) {
                        new SFImportedProjectMetaDownloadTask(module, myManagedPackagesSetModel, myVcsInitHandler).runWithProgress();
                    } else if (myVcsInitHandler != null) {
                        myVcsInitHandler.init(module);
                    }
                    configureComponentSet(module);
                }
            });
        }

        private static void configureComponentSet(Module module) {
            try {
                new SFComponentSetBuilder(module).configureComponentSetByPackageXml();
            } catch (SFException e) {
                LOG.error(e.getMessage());
            }
        }
    }


    /**
     * Method generated by IntelliJ IDEA GUI Designer
     * >>> IMPORTANT!! <<<
     * DO NOT edit this method OR call it in your code!
     *
     * @noinspection ALL
     */
    private void $$$setupUI$$$() {
        myMainPanel = new JPanel();
        myMainPanel.setLayout(new GridLayoutManager(3, 2, new Insets(0, 0, 0, 0), -1, -1));
        myAccountPanelPlaceholder = new JPanel();
        myAccountPanelPlaceholder.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(myAccountPanelPlaceholder, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final TitledSeparator titledSeparator1 = new TitledSeparator();
        titledSeparator1.setText("Managed packages");
        myMainPanel.add(titledSeparator1, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
        myManagedPackagesPanelPlaceholder = new JPanel();
        myManagedPackagesPanelPlaceholder.setLayout(new BorderLayout(0, 0));
        myMainPanel.add(myManagedPackagesPanelPlaceholder, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
        final Spacer spacer1 = new Spacer();
        myMainPanel.add(spacer1, new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL, GridConstraints.SIZEPOLICY_CAN_SHRINK, GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    }

    /**
     * @noinspection ALL
     */
    public JComponent $$$getRootComponent$$$() {
        return myMainPanel;
    }

}
