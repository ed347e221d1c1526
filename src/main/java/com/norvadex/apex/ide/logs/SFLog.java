package com.norvadex.apex.ide.logs;

import java.util.Date;
import java.util.TimeZone;

import org.jetbrains.annotations.NotNull;

/**
 * A debug log of the org as the log list shows it: the ApexLog record's fields, whether the user has opened it, and
 * the in-memory file that the log editor opens.
 */
public interface SFLog {

    @NotNull
    String getId();

    /**
     * @return the log length as presentable file size
     */
    @NotNull
    String getSize();

    @NotNull
    String getStatus();

    @NotNull
    String getTimePresentableText();

    @NotNull
    String getOperation();

    @NotNull
    String getApplication();

    @NotNull
    String getUser();

    @NotNull
    TimeZone getTimeZone();

    @NotNull
    Date getStartDate();

    /**
     * Set to true when the log is opened from the log table, which then repaints.
     */
    boolean isRead();

    void setRead(boolean read);

    /**
     * The file SFLogTableView opens on navigation.
     */
    @NotNull
    SFLogVirtualFile getInMemoryVirtualFile();
}
