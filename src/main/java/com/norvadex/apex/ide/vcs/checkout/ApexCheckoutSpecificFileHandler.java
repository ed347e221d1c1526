/*
 * Downloads one named file's content for a project through an SFFileContentDownloadTask and
 * returns the bytes, rethrowing the task's SFException as a VcsException so version-control
 * callers handle a single exception type.
 */
package com.norvadex.apex.ide.vcs.checkout;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vcs.VcsException;
import com.norvadex.salesforce.client.impl.tasks.SFFileContentDownloadTask;
import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.NotNull;

public class ApexCheckoutSpecificFileHandler {

    private final String myFileName;
    private final Project myProject;
    private final boolean myExistenceOnly;

    public ApexCheckoutSpecificFileHandler(@NotNull final Project project, @NotNull String fileName) {
        // Defaults the existence-only flag to false; the flag is passed unchanged to the download
        // task.
        this(project, fileName, false);
    }

    public ApexCheckoutSpecificFileHandler(@NotNull Project project, @NotNull String fileName, boolean existenceOnly) {
        myProject = project;
        myFileName = fileName;
        myExistenceOnly = existenceOnly;
    }

    public byte[] checkout() throws VcsException {
        // A new task is built on every call, so repeated checkouts share no task state.
        SFFileContentDownloadTask downloadTask = new SFFileContentDownloadTask(myProject, myFileName, myExistenceOnly);
        try {
            return downloadTask.run();
        } catch(SFException e) {
            throw new VcsException(e);
        }
    }
}
