/*
 * Downloads a whole project for a module by running several subtasks in a fixed order, all sharing
 * one progress indicator. Names are loaded and sorted first, and that result feeds both the
 * managed-types download and the component-set sources download. Standard sObjects and managed
 * types are fetched in between. The last step saves the sources and its result is returned.
 * Connection failures from any step come out as SFConnectionException.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.norvadex.apex.ide.util.SFSubTasksOwner;
import com.norvadex.salesforce.client.impl.SFComponentSetModel;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadComponentSetSourcesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadManagedTypesSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesResult;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadStandardSObjectsSubTask;
import com.norvadex.salesforce.client.impl.tasks.SFLoadAndSortNamesSubTask;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

import org.jetbrains.annotations.NotNull;

public class SFDownloadWholeProjectSubTask extends SFSubTasksOwner implements SFSubTasksOwner.SubTask {

    private final Module myModule;
    private final SFComponentSetModel myComponentSet;

    public SFDownloadWholeProjectSubTask(Module module, @NotNull SFComponentSetModel componentSet) {
        myModule = module;
        myComponentSet = componentSet;
    }

    @NotNull
    public SFDownloadSourcesResult run(ProgressIndicator indicator) throws SFException {
        try {
            // The names subtask must run before the later steps: its managed types and the
            // instance itself are their inputs.
            SFLoadAndSortNamesSubTask namesSubTask = new SFLoadAndSortNamesSubTask(myModule.getProject(), myComponentSet);
            namesSubTask.run(indicator);

            new SFDownloadStandardSObjectsSubTask(myModule, myComponentSet).run(indicator);

            // Registering hands the managed-types subtask to the owner base class, which onFinish
            // relies on through runSubTasksOnFinish.
            registerSubTask(new SFDownloadManagedTypesSubTask(myModule, myComponentSet.getManagedPackagesSetModel(),
                    namesSubTask.getManagedTypes())).run(indicator);

            // This subtask is only built here; the download-and-save subtask that wraps it runs
            // it.
            SFDownloadComponentSetSourcesSubTask subTask = new SFDownloadComponentSetSourcesSubTask(
                    myModule.getProject(), namesSubTask);
            return new SFDownloadAndSaveSourcesSubTask(myModule, subTask).run(indicator);
        } catch (ConnectionException e) {
            // The checked SOAP ConnectionException is rethrown as SFConnectionException so callers
            // see one SFException family.
            throw new SFConnectionException(e);
        }
    }

    @Override
    public void onFinish() {
        runSubTasksOnFinish();
    }
}
