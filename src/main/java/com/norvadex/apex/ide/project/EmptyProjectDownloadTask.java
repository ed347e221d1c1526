/*
 * Runs EmptyProjectDownloadHelper for one module inside an SFUITask titled "Creating Salesforce
 * Project", so the empty project layout is built under a progress indicator.
 */
package com.norvadex.apex.ide.project;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.progress.ProgressIndicator;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.util.SFException;

/**
 * Creates empty project
 */
public class EmptyProjectDownloadTask {
    private final Module myModule;

    public EmptyProjectDownloadTask(Module module) {
        myModule = module;
    }

    public void runWithProgress() {
        new SFUITask("Creating Salesforce Project", true) {
            @Override
            protected void run(ProgressIndicator indicator) throws SFException {
                // The helper is created inside run, so its content-root lookup happens when the
                // task executes; an SFException from it goes to the SFUITask.
                final EmptyProjectDownloadHelper downloadHelper = new EmptyProjectDownloadHelper(myModule);
                downloadHelper.run();
            }
        }.runWithProgress();

    }
}
