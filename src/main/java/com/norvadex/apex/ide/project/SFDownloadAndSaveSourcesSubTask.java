/*
 * Chains a retrieve and a save. run lets the given SFDownloadSourcesSubTask fetch sources, setting
 * the indicator text for each phase. It then hands the result and that sub-task's timestamp
 * handler to SFSaveSourcesSubTask for the module, and stores the files the save reports on the
 * same result object, which it returns.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.norvadex.apex.ApexBundle;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesResult;
import com.norvadex.salesforce.client.impl.tasks.SFDownloadSourcesSubTask;
import com.norvadex.salesforce.util.SFException;
import com.sforce.ws.ConnectionException;

/**
 * Helper class. Runs the download sources sub-task and saves the retrieved files to the module
 */
public class SFDownloadAndSaveSourcesSubTask {

    private final Module myModule;
    /**
     * Passed on to SFSaveSourcesSubTask; the two-argument constructor sets it to false.
     */
    private final boolean mySilentMode;
    private final SFDownloadSourcesSubTask myDownloadSourcesSubTask;

    public SFDownloadAndSaveSourcesSubTask(Module module, SFDownloadSourcesSubTask downloadSourcesSubTask) {
        this(module, downloadSourcesSubTask, false);
    }

    public SFDownloadAndSaveSourcesSubTask(Module module, SFDownloadSourcesSubTask downloadSourcesSubTask, boolean silentMode) {
        myModule = module;
        mySilentMode = silentMode;
        myDownloadSourcesSubTask = downloadSourcesSubTask;
    }

    public SFDownloadSourcesResult run(ProgressIndicator indicator) throws SFException, ConnectionException {
        indicator.setText(ApexBundle.getText("retrieving.files.indicator.text"));
        SFDownloadSourcesResult sourcesResult = myDownloadSourcesSubTask.run(indicator);
        // save sources
        indicator.setText(ApexBundle.getText("saving.files.indicator.text"));
        // Saving starts only after the download returns. An SFException or ConnectionException
        // from either phase propagates, and no result is returned.
        sourcesResult.setUpdatedFiles(
                new SFSaveSourcesSubTask(myModule, sourcesResult, myDownloadSourcesSubTask.getTimestampHandler(), mySilentMode).run()
        );
        return sourcesResult;
    }

}
