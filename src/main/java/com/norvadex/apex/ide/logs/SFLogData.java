package com.norvadex.apex.ide.logs;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A debug log: its text, the levels on its first line, the header lines and the rows of its body.
 */
public interface SFLogData {

    @NotNull
    static SFLogData parseLogDataFromText(@Nullable String logText) throws SFUnknownLogDataException {
        return SFParsedLogData.parseLogDataFromText(logText);
    }

    @NotNull
    String getRawText();

    @NotNull
    SFLogLevelsPresentation getLogLevelsPresentation();

    @NotNull
    List<String> getHeaderLines();

    @NotNull
    List<SFLogTableRow> getTableBodyRows();
}
