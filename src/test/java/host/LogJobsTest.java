/*
 * Tests the debug log features: Execute Anonymous, log listening, the Debug Logs list, opening,
 * filtering and clearing logs, and the log level settings. All of them run against one org started
 * from the sample's src folder. Setup listens, executes one statement and keeps the resulting
 * listing before any test runs, so one test can inspect a listing made while the org had no
 * earlier log. Later tests share that org and host. Each test that needs its own log therefore
 * listens and executes again first, and the test that raises Apex Code to FINEST sets it back to
 * DEBUG.
 */
package host;

import com.intellij.openapi.util.JDOMUtil;
import com.intellij.util.xmlb.XmlSerializer;
import com.norvadex.apex.ide.logs.SFLogCategory;
import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.apex.ide.logs.SFLogLevelsConfiguration;
import orgstandin.OrgStandIn;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogJobsTest {
    private static OrgStandIn ourOrg;
    /**
     * The log listing taken in setup right after the first execution; only the poller test reads
     * it.
     */
    private static String ourFirstListing;

    /** Listens on the org while it has no log yet, then executes: the Debug Logs window lists the logs its poller finds. */
    @BeforeAll
    static void startOrgChooseAccountAndListen() throws Exception {
        ourOrg = SampleProject.connect(new File(SampleProject.dir(), "src"), "Logs", "acme");
        run("logs-listen", "600");
        run("execute", "System.debug('first');");
        ourFirstListing = run("logs");
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void executeShowsTheExecutionsLogWithItsLevelsAndRows() throws Exception {
        String output = run("execute", "System.debug('hi');");
        assertTrue(output.contains("[host] click Execute Anonymous"), output);
        assertTrue(output.contains("Apex Code"), output);
        assertTrue(output.contains("Timestamp | Event | Details"), output);
        assertTrue(output.contains("| USER_DEBUG | [1]|DEBUG|hi"), output);
        assertTrue(output.contains("| EXECUTION_FINISHED |"), output);
    }

    @Test
    void aStoredExecutionIsListedWithItsCode() throws Exception {
        run("store-execution", "Greeting", "System.debug('stored');");
        String output = run("executions");
        assertTrue(output.contains("  Greeting: System.debug('stored');"), output);
    }

    @Test
    void theLogOfAnExecutionAfterStartListeningIsListedByThePoller() {
        assertTrue(ourFirstListing.contains("[host] wait for the next poll of the logs"), ourFirstListing);
        // The (?s) flag lets .* cross line breaks, so the pattern finds a line naming at least one
        // log id anywhere in the listing.
        assertTrue(ourFirstListing.matches("(?s).*log ids \\(as listed\\): \\w+\n.*"), ourFirstListing);
    }

    @Test
    void listeningSetsADeveloperLogTraceFlagOnTheOrg() throws Exception {
        String output = run("logs-listen", "120");
        assertTrue(output.contains("[host] click Rerun Listening"), output);
        assertTrue(output.contains("Rerun Listening"), output);
        assertTrue(output.contains("DEVELOPER_LOG for 005"), output);
        // The trace flag lasts the 120 seconds asked for and uses debug level 7dl.
        assertTrue(output.contains(", 120 s, debug level 7dl"), output);
    }

    @Test
    void theLogListShowsTheOrgsLogsAndOpeningOneShowsItsRows() throws Exception {
        run("logs-listen", "600");
        run("execute", "System.debug('listed');");
        String list = run("logs");
        assertTrue(list.contains("User | Application | Operation | Time | Status | Size"), list);
        // The listing ends with a line of log ids, and the first captured id is the one opened.
        Matcher id = Pattern.compile("log ids \\(as listed\\): (\\w+)").matcher(list);
        assertTrue(id.find(), list);

        String opened = run("log-open", id.group(1));
        assertTrue(opened.contains("[editor Debug Log]"), opened);
        assertTrue(opened.contains("| USER_DEBUG | [1]|DEBUG|listed"), opened);
        assertTrue(opened.contains("read: true"), opened);
    }

    @Test
    void clearReadRemovesTheOpenedLogFromTheListOnly() throws Exception {
        run("logs-listen", "600");
        run("execute", "System.debug('one');");
        run("execute", "System.debug('two');");
        String listed = run("logs");
        // Two executions give at least two listed ids. The first is passed to logs-clear read and
        // must vanish from the list, while the second must stay.
        Matcher ids = Pattern.compile("log ids \\(as listed\\): (\\w+) (\\w+)").matcher(listed);
        assertTrue(ids.find(), listed);
        String output = run("logs-clear", "read", ids.group(1));
        assertTrue(output.contains("[popup menu Debug.Logs.Table]\n  Clear All\n  Clear Read\n[host] click Clear Read"), output);
        String after = run("logs");
        assertTrue(after.contains(ids.group(2)) && !after.contains(ids.group(1)), after);
    }

    @Test
    void clearAllEmptiesTheListButLeavesTheOrgsLogs() throws Exception {
        run("logs-listen", "600");
        run("execute", "System.debug('cleared');");
        String output = run("logs-clear", "all");
        assertTrue(output.contains("[host] click Clear All"), output);
        assertTrue(output.contains("[Clear All (disabled)]"), output);
        assertTrue(output.contains("  (no rows)"), output);
        // Clear All empties only the window's list; the org still holds logs, so no line reports
        // zero logs on the org.
        assertFalse(output.contains("[org] logs: 0"), output);
    }

    @Test
    void theUserDebugOnlyFilterOfAnOpenedLogKeepsTheDebugRows() throws Exception {
        run("logs-listen", "600");
        run("execute", "System.debug('only');");
        // The filter keeps USER_DEBUG rows and drops the others, such as EXECUTION_STARTED.
        String opened = run("log-open", "--user-debug-only");
        assertTrue(opened.contains("[x] USER_DEBUG only"), opened);
        assertTrue(opened.contains("| USER_DEBUG | [1]|DEBUG|"), opened);
        assertFalse(opened.contains("| EXECUTION_STARTED |"), opened);
    }

    @Test
    void theLogLevelsSetInTheExecuteAnonymousWindowGoIntoTheNextLog() throws Exception {
        String levels = run("log-levels", "Apex Code=FINEST");
        assertTrue(levels.contains("log levels:\n  Database: INFO\n"), levels);
        assertTrue(levels.contains("  Apex Code: FINEST\n"), levels);
        String executed = run("execute", "System.debug('levels');");
        // Apex Code goes back to DEBUG before the assertion runs, so a failure here still leaves
        // the shared levels as the other tests expect.
        run("log-levels", "Apex Code=DEBUG");
        assertTrue(executed.contains("Apex Code FINEST"), executed);
    }

    @Test
    void aCategoryTheStoredLevelsLackKeepsItsDefaultLevel() throws Exception {
        // levels stored before the Wave category existed
        SFLogLevelsConfiguration configuration = (SFLogLevelsConfiguration) SFLogCategoryLevelInfo.getInstance(SampleProject.host().getProject());
        // Builds the serialized map with every category except WAVE, each at its current level.
        StringBuilder map = new StringBuilder();
        for (SFLogCategory category : SFLogCategory.values()) {
            if (category != SFLogCategory.WAVE) {
                map.append("<entry key=\"").append(category.name()).append("\" value=\"").append(configuration.getLogCategoryLevel(category).name()).append("\" />");
            }
        }
        String stored = "<component name=\"SFLogLevelsConfiguration\"><categoryLevels><map>" + map + "</map></categoryLevels></component>";
        // XmlSerializer turns the component element into a configuration whose map lacks WAVE, and
        // loadState replaces the current levels with it.
        configuration.loadState(XmlSerializer.deserialize(JDOMUtil.load(new ByteArrayInputStream(stored.getBytes(StandardCharsets.UTF_8))), SFLogLevelsConfiguration.class));
        String levels = run("log-levels");
        // The missing category falls back to its default level, INFO, rather than being dropped
        // from the listing.
        assertTrue(levels.contains("  Wave: INFO\n"), levels);
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
