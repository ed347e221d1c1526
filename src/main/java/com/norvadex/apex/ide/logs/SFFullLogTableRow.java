package com.norvadex.apex.ide.logs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A row of a log's body with all its cells: the timestamp without the elapsed time, the event and
 * the details.
 */
public class SFFullLogTableRow implements SFLogTableRow {
    private final String myTimestampWithoutElapsedTime;
    private final String myEvent;
    private final String myDetails;

    /**
     * Timestamp and event may be null and are returned as given; details are never null.
     */
    public SFFullLogTableRow(@Nullable String timestampWithoutElapsedTime, @Nullable String event, @NotNull String details) {
        myTimestampWithoutElapsedTime = timestampWithoutElapsedTime;
        myEvent = event;
        myDetails = details;
    }

    @Nullable
    @Override
    public String getTimestampWithoutElapsedTime() {
        return myTimestampWithoutElapsedTime;
    }

    @Nullable
    @Override
    public String getEvent() {
        return myEvent;
    }

    @NotNull
    @Override
    public String getDetails() {
        return myDetails;
    }
}
