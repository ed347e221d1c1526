/*
 * Turns raw Apex log text into an immutable SFLogData with three parts: the log-levels
 * presentation from the first line, then header lines, then table body rows. All lines go onto one
 * stack that the helper calls consume in turn, so the order of those calls decides which lines
 * each part gets.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.Stack;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

final class SFParsedLogData implements SFLogData {

    static SFLogData parseLogDataFromText(@Nullable String logText) throws SFUnknownLogDataException {
        if(StringUtil.isEmpty(logText)){
            throw new SFUnknownLogDataException("Log text is empty");
        }

        // \R matches any line-break sequence, so CRLF, LF and CR logs split alike; text made only
        // of line breaks, such as "\n\n", splits to an empty array because trailing empty strings
        // are dropped.
        final String[] lines = logText.split("\\R");
        if(lines.length < 1){
            throw new SFUnknownLogDataException("Cannot split log lines");
        }
        final Stack<String> stack = new Stack<>();
        // Pushed from last to first so the first line ends on top: for lines a, b, c the pushes
        // are c, b, a and the pops return a, b, c.
        for(int i = lines.length; i > 0; i--){
            stack.push(lines[i-1]);
        }

        final String firstLineFromLog = stack.isEmpty() ? null : stack.pop();
        final SFLogLevelsPresentation logLevelsPresentation = SFLogLevelsPresentation.parsePresentationFromText(firstLineFromLog);

        // Header lines must be popped before body rows, because both read the same stack from the
        // top.
        final List<String> headerLines = LogDataUtil.popHeaderLinesFromStack(stack);
        final List<SFLogTableRow> bodyRows = LogDataUtil.popBodyRowsFromStack(stack);

        return new SFParsedLogData(logText, logLevelsPresentation, headerLines, bodyRows);
    }

    @NotNull
    private final String myRawText;
    @NotNull
    private final SFLogLevelsPresentation myLogLevelsInfo;
    @NotNull
    private final List<String> myHeaderLines;
    @NotNull
    private final List<SFLogTableRow> myTableBodyRows;

    private SFParsedLogData(@NotNull final String rawText,
                           @NotNull final SFLogLevelsPresentation logLevelsInfo,
                           @NotNull final List<String> headerLines,
                           @NotNull final List<SFLogTableRow> tableBodyRows) {
        myRawText = rawText;
        myLogLevelsInfo = logLevelsInfo;
        myHeaderLines = headerLines;
        myTableBodyRows = tableBodyRows;
    }

    @Override
    @NotNull
    public String getRawText() {
        return myRawText;
    }

    @Override
    @NotNull
    public SFLogLevelsPresentation getLogLevelsPresentation() {
        return myLogLevelsInfo;
    }

    @Override
    @NotNull
    public List<String> getHeaderLines() {
        return myHeaderLines;
    }

    @Override
    @NotNull
    public List<SFLogTableRow> getTableBodyRows() {
        return myTableBodyRows;
    }

}
