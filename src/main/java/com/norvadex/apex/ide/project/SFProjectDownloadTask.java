/*
 * Downloads a project's component set into a module as an SFUITask. The run step stores the
 * component set on the module's component-set manager and then runs a whole-project download
 * subtask. If the task fails and the module's first content entry has no source folders, it runs
 * the empty-project helper instead. Any SFException from that fallback is shown through
 * SFUINotifier rather than thrown.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.roots.ContentEntry;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.util.SFUINotifier;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.util.SFException;

public class SFProjectDownloadTask {
    private final Module myModule;
    private final SFProjectModel myModel;

    public SFProjectDownloadTask(final Module module, final SFProjectModel model) {
        myModule = module;
        myModel = model;
    }

    public void runWithProgress() {
        new SFUITask("Downloading Salesforce Project", true) {
            @Override
            protected void run(ProgressIndicator indicator) throws SFException {
                SFComponentSetModel componentSetModel = myModel.getComponentSet();
                SFModuleComponentSetManager moduleComponentSetManager = SFModuleComponentSetManager.getInstance(myModule);
                // When the module has no manager, nothing is stored or downloaded.
                if (moduleComponentSetManager == null)
                    return;
                // The model is stored on the manager before the download subtask runs.
                moduleComponentSetManager.setModel(componentSetModel);
                registerSubTask(new SFDownloadWholeProjectSubTask(myModule, componentSetModel)).run(indicator);
            }

            @Override
            protected void onFail(SFException error, boolean reported) {
                try {
                    if (sourceFolderNotCreated()) {
                        new EmptyProjectDownloadHelper(myModule).run();
                    }
                } catch (SFException e) {
                    new SFUINotifier().showError(e);
                }
            }
        }.runWithProgress();
    }

    /**
     * Checks only the first content entry, and throws when the module has none at all, which
     * onFail turns into an error notification.
     */
    private boolean sourceFolderNotCreated() throws SFException {
        ContentEntry firstContentEntry = ContainerUtil.getFirstItem(java.util.Arrays.asList(ModuleRootManager.getInstance(myModule).getContentEntries()));
        if (firstContentEntry == null) throw new SFException("Content entry not found");
        return firstContentEntry.getSourceFolders().length == 0;
    }
}
