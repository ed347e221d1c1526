package com.norvadex.apex.ide.logs;

import com.intellij.ide.presentation.Presentation;
import com.intellij.openapi.project.Project;
import com.intellij.testFramework.LightVirtualFile;
import com.intellij.util.Function;
import com.norvadex.salesforce.util.SFException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The in-memory file the log editor opens: either a log of the org, whose body is fetched when the editor loads it,
 * or log data already at hand (an execution's log).
 */
@Presentation(provider = SFLogPresentation.class)
public class SFLogVirtualFile extends LightVirtualFile {
    @Nullable
    private final SFLog myLog;
    @Nullable
    private final Function<Project, SFLogData> myLogDataProvider;

    public SFLogVirtualFile(@NotNull SFLog log) {
        // Each constructor sets exactly one of myLog and myLogDataProvider; getLogData relies on
        // that.
        super("Log " + log.getId());
        myLog = log;
        myLogDataProvider = null;
        // Read-only: the editor shows the log but cannot change it.
        setWritable(false);
    }

    public SFLogVirtualFile(@NotNull String name, @NotNull Function<Project, SFLogData> logDataProvider) {
        super(name);
        myLog = null;
        myLogDataProvider = logDataProvider;
        setWritable(false);
    }

    /**
     * The log's parsed data: an org log's body is read by REST on each call, so this must not run on the UI thread.
     */
    @NotNull
    public SFLogData getLogData(@NotNull Project project) throws SFException {
        if (myLog != null) {
            // A new manager on each call. Nothing is cached, so every call goes to the org again.
            return new SFRestLogManagerImpl(project).fetchLogDataById(myLog.getId());
        }
        return myLogDataProvider.fun(project);
    }
}
