/*
 * Checks how debug-log text is parsed into SFLogData. The first line holds an API version and
 * category levels. The lines after it that are not rows become header lines. Each row is split
 * into a timestamp, an event and details. The LEVELS and LOG fixtures are shared by the cases, and
 * rows flattens a table into "timestamp | event | details" strings, printing a missing part as
 * "null", so that whole tables compare as lists.
 */
package com.norvadex.apex.ide.logs;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class SFLogDataParsingTest {
    /**
     * An API version, a space, then CATEGORY,LEVEL pairs separated by ';'. It is the first line of
     * every log here that is expected to parse.
     */
    private static final String LEVELS = "40.0 APEX_CODE,FINEST;APEX_PROFILING,INFO;CALLOUT,INFO;DB,INFO;SYSTEM,DEBUG;VALIDATION,INFO;VISUALFORCE,INFO;WORKFLOW,INFO";

    /**
     * Seven lines follow the two header lines, but the blank one gives no row, so six rows are
     * expected. The untimed continuation line becomes a row with only details.
     */
    private static final String LOG = LEVELS + "\n"
            + "Execute Anonymous: System.debug('hi');\n"
            + "Execute Anonymous: insert a;\n"
            + "12:01:02.3 (451)|USER_INFO|[EXTERNAL]|005000000000001|dev@acme.org|GMT\n"
            + "12:01:02.3 (452)|EXECUTION_STARTED\n"
            + "\n"
            + "12:01:02.4 (460)|USER_DEBUG|[1]|DEBUG|a|b\n"
            + "continued text of the debug message\n"
            + "12:01:02.5 (470)|DML_BEGIN|[2]|Op:Insert|Type:Account|Rows:1\n"
            + "12:01:02.6 (480)|EXECUTION_FINISHED\n";

    @Test
    void aLogWithSeveralCategoriesParsesIntoLevelsHeaderAndRows() throws Exception {
        SFLogData data = SFLogData.parseLogDataFromText(LOG);

        // The raw text is kept exactly as it was given, including the trailing newline.
        assertEquals(LOG, data.getRawText());
        SFLogLevelsPresentation levels = data.getLogLevelsPresentation();
        assertEquals(40.0, levels.getApiVersion());
        assertEquals("APEX_CODE=FINEST APEX_PROFILING=INFO CALLOUT=INFO DB=INFO SYSTEM=DEBUG VALIDATION=INFO VISUALFORCE=INFO WORKFLOW=INFO",
                levels.getLogLevelInfos().stream().map(info -> info.getLogCategory() + "=" + info.getValue()).collect(Collectors.joining(" ")));
        assertEquals("Apex Code", levels.getLogLevelInfos().getFirst().getLogCategory().getPresentableName());

        assertEquals(List.of("Execute Anonymous: System.debug('hi');", "Execute Anonymous: insert a;"), data.getHeaderLines());

        // The elapsed part such as "(451)" is dropped from the timestamp, and an event with
        // nothing after it has empty details, not null.
        assertEquals(List.of(
                "12:01:02.3 | USER_INFO | [EXTERNAL]|005000000000001|dev@acme.org|GMT",
                "12:01:02.3 | EXECUTION_STARTED | ",
                "12:01:02.4 | USER_DEBUG | [1]|DEBUG|a|b",
                "null | null | continued text of the debug message",
                "12:01:02.5 | DML_BEGIN | [2]|Op:Insert|Type:Account|Rows:1",
                "12:01:02.6 | EXECUTION_FINISHED | "), rows(data));
    }

    @Test
    void lineEndingsDoNotChangeTheRows() throws Exception {
        SFLogData lf = SFLogData.parseLogDataFromText(LOG);
        // Turning every "\n" into "\r\n" must change neither the rows nor the header lines.
        SFLogData crlf = SFLogData.parseLogDataFromText(LOG.replace("\n", "\r\n"));
        assertEquals(rows(lf), rows(crlf));
        assertEquals(lf.getHeaderLines(), crlf.getHeaderLines());
    }

    @Test
    void aLogWithoutHeaderLinesStartsItsRowsAtTheSecondLine() throws Exception {
        // With no header lines the first row comes straight after the levels line. A one-digit
        // hour still counts as a timestamp.
        SFLogData data = SFLogData.parseLogDataFromText(LEVELS + "\n1:02:03.45 (7)|USER_DEBUG|[3]|DEBUG|x");
        assertTrue(data.getHeaderLines().isEmpty());
        SFLogTableRow row = data.getTableBodyRows().get(0);
        assertEquals("1:02:03.45", row.getTimestampWithoutElapsedTime());
        assertEquals("USER_DEBUG", row.getEvent());
        assertEquals("[3]|DEBUG|x", row.getDetails());
    }

    @Test
    void aLineWithoutElapsedTimeIsNotARow() throws Exception {
        // A line without the "(n)" elapsed time that comes before any row is kept as a header
        // line, so only the second line becomes a row.
        SFLogData data = SFLogData.parseLogDataFromText(LEVELS + "\n12:01:02.3|USER_DEBUG|x\n12:01:02.3 (1)|USER_DEBUG|y");
        assertEquals(List.of("12:01:02.3|USER_DEBUG|x"), data.getHeaderLines());
        assertEquals(1, data.getTableBodyRows().size());
        // Once rows have started, a plain line becomes its own row at index 1, with details but no
        // event.
        SFLogTableRow detailsOnly = SFLogData.parseLogDataFromText(LEVELS + "\n12:01:02.3 (1)|A\nplain").getTableBodyRows().get(1);
        assertNull(detailsOnly.getEvent());
        assertEquals("plain", detailsOnly.getDetails());
    }

    @Test
    void logsThatCannotBeParsedAreRejected() {
        assertThrows(SFUnknownLogDataException.class, () -> SFLogData.parseLogDataFromText(null));
        assertThrows(SFUnknownLogDataException.class, () -> SFLogData.parseLogDataFromText(""));
        // the first line must carry APEX_CODE and VISUALFORCE levels after the API version
        assertThrows(SFUnknownLogDataException.class, () -> SFLogData.parseLogDataFromText("40.0 DB,INFO;SYSTEM,DEBUG\n"));
        // A row line in the first position is not a levels line, so the log is rejected.
        assertThrows(SFUnknownLogDataException.class, () -> SFLogData.parseLogDataFromText("12:01:02.3 (1)|USER_DEBUG|x"));
        // An unknown category name is rejected, and the exception message names it.
        SFUnknownLogDataException unknown = assertThrows(SFUnknownLogDataException.class,
                () -> SFLogData.parseLogDataFromText("40.0 APEX_CODE,FINEST;NBA_EVENTS,INFO;VISUALFORCE,INFO\n"));
        assertTrue(unknown.getMessage().contains("NBA_EVENTS"), unknown.getMessage());
    }

    @Test
    void serverNamesMapToCategories() {
        assertEquals(SFLogCategory.APEX_PROFILING, SFLogCategory.forServerName("APEX_PROFILING"));
        assertEquals("ApexProfiling", SFLogCategory.APEX_PROFILING.getQueryFieldName());
        assertEquals(SFLogCategory.WAVE, SFLogCategory.forServerName("WAVE"));
        // Matching of server names is case-sensitive: the lower-case name gives null.
        assertNull(SFLogCategory.forServerName("apex_code"));
    }

    private static List<String> rows(SFLogData data) {
        return data.getTableBodyRows().stream()
                .map(row -> row.getTimestampWithoutElapsedTime() + " | " + row.getEvent() + " | " + row.getDetails())
                .collect(Collectors.toList());
    }
}
