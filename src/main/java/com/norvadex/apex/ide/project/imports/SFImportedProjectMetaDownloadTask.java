/*
 * Downloads Salesforce metadata for one module inside a progress-reporting UI task, then passes
 * the module to the VCS init handler. The run connects the project's client and sets up the
 * module's component set model with Apex classes and the chosen managed packages. It then loads
 * and sorts names, downloads managed types and downloads standard SObjects. The VCS handler is
 * called only in onFinish, and is skipped when it is null. SFDownloadStep's updater creates this
 * task only for Salesforce modules, and only when an account was selected.
 */
package com.norvadex.apex.ide.project.imports;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.project.SFModuleComponentSetManager;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.ApexVcsInitFromSourcesHandler;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.SFManagedPackagesSetModel;
import com.norvadex.salesforce.client.impl.SFMetaComponentType;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadManagedTypesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadStandardSObjectsSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFLoadAndSortNamesSubTask;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import org.jetbrains.annotations.NotNull;

public class SFImportedProjectMetaDownloadTask {

    private final Module myModule;
    private final SFManagedPackagesSetModel myModel;
    private final ApexVcsInitFromSourcesHandler myVcsInitHandler;

    public SFImportedProjectMetaDownloadTask(Module module, SFManagedPackagesSetModel model, ApexVcsInitFromSourcesHandler vcsInitHandler) {
        myModule = module;
        myModel = model;
        myVcsInitHandler = vcsInitHandler;
    }

    public void runWithProgress() {
        new SFUITask("Downloading Salesforce Project Meta", true) {
            @Override
            protected void run(@NotNull ProgressIndicator indicator) throws SFException {
                try {
                    indicator.setText("Connecting...");
                    Project project = myModule.getProject();
                    SFClientApi.getInstance(project).connect();

                    SFModuleComponentSetManager componentSetManager = SFModuleComponentSetManager.getInstance(myModule);
                    SFComponentSetModel model = componentSetManager.getModel();
                    // Apex classes are set as a complete type and the managed packages model is
                    // attached before the names sub-task is built, because that sub-task receives
                    // this same model.
                    model.getType2Names().addCompleteType(SFMetaComponentType.APEX_CLASS);
                    model.setManagedPackagesSetModel(myModel);
                    SFLoadAndSortNamesSubTask namesSubTask = new SFLoadAndSortNamesSubTask(myModule.getProject(), model);
                    // Must finish before the managed-types download, which is built from the
                    // managed types this run collected.
                    namesSubTask.run(indicator);

                    // This sub-task goes through registerSubTask before it runs, while the
                    // standard SObjects sub-task below is run directly.
                    registerSubTask(new SFDownloadManagedTypesSubTask(myModule, myModel, namesSubTask.getManagedTypes())).run(indicator);
                    new SFDownloadStandardSObjectsSubTask(myModule, model).run(indicator);

                } catch (ConnectionException e) {
                    // Connection failures from the client library are rethrown as the plugin's own
                    // connection exception.
                    throw new SFConnectionException(e);
                }
            }

            @Override
            protected void onFinish() {
                // Skipped when no handler was passed. The updater calls init itself only when no
                // account is selected, so each module reaches init through one path.
                if (myVcsInitHandler != null) {
                    myVcsInitHandler.init(myModule);
                }
            }
        }.runWithProgress();
    }
}
