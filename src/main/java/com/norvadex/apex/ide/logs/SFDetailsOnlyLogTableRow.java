package com.norvadex.apex.ide.logs;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * This class implements a {@link SFLogTableRow} to show only {@link SFLog} {@link SFLog#getStatus() details} in a {@link SFLogTableView SFLogTableView}.
 */
public class SFDetailsOnlyLogTableRow implements SFLogTableRow {
    private final String myDetails;

    /**
     * Initializes a new instance with the specified log details.
     *
     * @param details {@link SFLog#getStatus() log details}
     */
    public SFDetailsOnlyLogTableRow(@NotNull String details) {
        // Stored as given and returned unchanged by getDetails.
        this.myDetails = details;
    }

    /**
     * This method returns {@code null}.
     *
     * @return {@code null}
     */
    @Override
    @Nullable
    public String getTimestampWithoutElapsedTime() {
        return null;
    }

    /**
     * This method returns {@code null}.
     *
     * @return {@code null}
     */
    @Override
    @Nullable
    public String getEvent() {
        return null;
    }

    /**
     * Returns the log details.
     *
     * @return log details
     */
    @NotNull
    @Override
    public String getDetails() {
        return this.myDetails;
    }
}
