/*
 * Parses debug log text held on a stack into header lines and table rows. Callers pop header lines
 * first, which stops at the first line that looks like a row and leaves that line on the stack,
 * then drain the rest as body rows. A row line is pipe-separated and starts with a timestamp that
 * carries an elapsed time in parentheses. Lines that fail that test become details-only rows. It
 * also recognises a log levels line by its version prefix and its category pairs.
 */
package com.norvadex.apex.ide.logs;

import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.Stack;

import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Contract;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class LogDataUtil {
    public static final String PIPE = "|";
    /**
     * Matches the whole line: a version with one decimal digit, a space, then CATEGORY,LEVEL pairs
     * joined by semicolons, e.g. "40.0 APEX_CODE,DEBUG;VISUALFORCE,INFO".
     */
    public static final Pattern LOG_LEVELS_INFO_PATTERN =
            Pattern.compile("^([0-9]+\\.[0-9]) ([A-Z_]+,[A-Z]+;)+([A-Z_]+,[A-Z]+)");

    @NotNull
    public static List<String> popHeaderLinesFromStack(@NotNull Stack<String> logLines) {
        final List<String> headerLines = ContainerUtil.newArrayList();

        String logLine;
        while (!logLines.isEmpty()) {
            logLine = logLines.pop();
            if (isLogTableRowLine(logLine)) {
                // Push the row line back so that popBodyRowsFromStack starts with it.
                logLines.push(logLine);
                break;
            }
            headerLines.add(logLine);
        }
        return headerLines;
    }

    public static boolean isLogTableRowLine(@Nullable String logLine) {
        if (logLine == null) {
            return false;
        }

        final List<String> split = StringUtil.split(logLine, PIPE);
        if (split.size() < 2) {
            return false;
        }

        final String timestampString = split.get(0);
        return isTimestampWithElapsedTime(timestampString);
    }

    @NotNull
    public static List<SFLogTableRow> popBodyRowsFromStack(@NotNull Stack<String> logLines) {
        final List<SFLogTableRow> headerLines = ContainerUtil.newArrayList();
        String logLine;
        while (!logLines.isEmpty()) {
            logLine = logLines.pop();
            // Blank lines are dropped and every other line yields a row, so the stack ends empty.
            if (StringUtil.isEmpty(logLine)) {
                continue;
            }
            SFLogTableRow row = createLogTableRowFromText(logLine);
            if (row == null) {
                row = new SFDetailsOnlyLogTableRow(logLine);
            }
            headerLines.add(row);
        }
        return headerLines;
    }

    @Nullable
    private static SFLogTableRow createLogTableRowFromText(@Nullable String logLine) {
        if (logLine == null) {
            return null;
        }

        final List<String> split = StringUtil.split(logLine, PIPE);
        if (split.size() < 2) {
            return null;
        }

        final String timestampString = split.get(0);
        if (!isTimestampWithElapsedTime(timestampString)) {
            return null;
        }

        // Keeps the part before the first space; e.g. "12:34:56.7 (123)|USER_DEBUG|[5]|hi" gives
        // timestamp "12:34:56.7", event "USER_DEBUG" and details "[5]|hi".
        final String timestampWithoutElapsedTime = timestampString.split(" ")[0];
        final String eventId = split.get(1);

        final StringBuilder details = new StringBuilder();
        // Pieces after the event id are joined again with pipes, so pipes inside the details
        // survive.
        for (int i = 2; i < split.size(); i++) {
            if (details.length() > 0) {
                details.append(PIPE);
            }

            details.append(split.get(i));
        }

        return new SFFullLogTableRow(timestampWithoutElapsedTime, eventId, details.toString());
    }

    public static boolean isTimestampWithElapsedTime(@Nullable String timestampString) {
        if (timestampString == null) {
            return false;
        }
        // Spaces are removed first, so "12:34:56.7 (123)" becomes "12:34:56.7(123)" and matches.
        final String normalizedTimestamp = StringUtil.replace(timestampString, " ", "");
        final Pattern timestampWithElapsedTimePattern =
                Pattern.compile("[0-9]+(:[0-9]+)*\\.[0-9]+\\([0-9]+\\)");
        return timestampWithElapsedTimePattern.matcher(normalizedTimestamp).matches();
    }

    @Contract("null -> false")
    public static boolean isLogLevelsInfo(@Nullable String line) {
        final Pattern pattern = LOG_LEVELS_INFO_PATTERN;
        return line != null && contains(line, "APEX_CODE")
                && contains(line, "VISUALFORCE")
                && pattern.matcher(line).matches();
    }

    private static boolean contains(@NotNull String line, @NotNull String logCategory) {
        return StringUtil.contains(line, logCategory);
    }
}
