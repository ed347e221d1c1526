package host;

import orgstandin.OrgStandIn;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class LogJobsTest {
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void startOrgAndChooseAccount() throws Exception {
        ourOrg = SampleProject.connect(new File(SampleProject.dir(), "src"), "Logs", "acme");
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
    void listeningSetsADeveloperLogTraceFlagOnTheOrg() throws Exception {
        String output = run("logs-listen", "120");
        assertTrue(output.contains("[host] click Start Listening"), output);
        assertTrue(output.contains("Rerun Listening"), output);
        assertTrue(output.contains("DEVELOPER_LOG for 005"), output);
        assertTrue(output.contains(", 120 s, debug level 7dl"), output);
    }

    @Test
    void theLogListShowsTheOrgsLogsAndOpeningOneShowsItsRows() throws Exception {
        run("execute", "System.debug('listed');");
        String list = run("logs");
        assertTrue(list.contains("User | Application | Operation | Time | Status | Size"), list);
        Matcher id = Pattern.compile("log ids \\(as listed\\): (\\w+)").matcher(list);
        assertTrue(id.find(), list);

        String opened = run("log-open", id.group(1));
        assertTrue(opened.contains("[editor Debug Log]"), opened);
        assertTrue(opened.contains("| USER_DEBUG | [1]|DEBUG|listed"), opened);
        assertTrue(opened.contains("read: true"), opened);
    }

    @Test
    void clearReadRemovesTheOpenedLogFromTheListOnly() throws Exception {
        run("execute", "System.debug('one');");
        run("execute", "System.debug('two');");
        Matcher id = Pattern.compile("log ids \\(as listed\\): (\\w+)").matcher(run("logs"));
        assertTrue(id.find());
        String output = run("logs-clear", "read", id.group(1));
        assertTrue(output.contains("[popup menu Debug.Logs.Table]\n  Clear All\n  Clear Read\n[host] click Clear Read"), output);
        int orgLogs = Integer.parseInt(output.replaceAll("(?s).*\\[org\\] logs: (\\d+).*", "$1"));
        String table = output.substring(output.indexOf("User | Application"), output.indexOf("[org] logs"));
        assertEquals(orgLogs - 1, table.split("\n").length - 1, output);
    }

    @Test
    void clearAllEmptiesTheListButLeavesTheOrgsLogs() throws Exception {
        run("execute", "System.debug('cleared');");
        String output = run("logs-clear", "all");
        assertTrue(output.contains("  Clear Read (disabled)\n[host] click Clear All"), output);
        assertTrue(output.contains("[Clear All (disabled)]"), output);
        assertTrue(output.contains("  (no rows)"), output);
        assertFalse(output.contains("[org] logs: 0"), output);
    }

    @Test
    void theUserDebugOnlyFilterOfAnOpenedLogKeepsTheDebugRows() throws Exception {
        run("execute", "System.debug('only');");
        Matcher id = Pattern.compile("log ids \\(as listed\\): (\\w+)").matcher(run("logs"));
        assertTrue(id.find());
        String opened = run("log-open", id.group(1), "--user-debug-only");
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
        run("log-levels", "Apex Code=DEBUG");
        assertTrue(executed.contains("Apex Code FINEST"), executed);
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
