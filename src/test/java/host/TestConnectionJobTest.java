/*
 * Starts an OrgStandIn server on the sample's src folder once for the class and builds the login
 * URL from the port returned by start(0). The tests register accounts against that URL and check
 * two things: the success and login-failure reports of the test-connection job, and the listener
 * and combo output of the account-use job.
 */
package host;

import orgstandin.OrgStandIn;

import java.io.File;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class TestConnectionJobTest {
    private static OrgStandIn ourOrg;
    private static String ourLoginUrl;

    @BeforeAll
    static void startOrg() throws Exception {
        ourOrg = new OrgStandIn(new File(SampleProject.dir(), "src"), "dev@acme.org", "s3cretTOK", "acme");
        ourLoginUrl = "http://localhost:" + ourOrg.start(0) + "/";
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void testConnectionLogsInAndReadsTheNamespaceOrReportsTheLoginFailure() throws Exception {
        run("account-add", "Dev", "dev@acme.org", "s3cret", "TOK", ourLoginUrl);
        // Wrong differs from Dev only in the third argument, so its login fails.
        run("account-add", "Wrong", "dev@acme.org", "nope", "TOK", ourLoginUrl);

        String success = run("test-connection", "Dev");
        assertTrue(success.contains("Connection successful. Namespace prefix: acme"), success);
        // The namespace read at login is also shown in the settings.
        assertTrue(success.contains("[settings] Namespace prefix: acme"), success);

        String failure = run("test-connection", "Wrong");
        assertTrue(failure.contains("INVALID_LOGIN"), failure);
        assertFalse(failure.contains("Connection successful"), failure);
    }

    @Test
    void switchingAccountsChangesTheProjectsAccountAndNotifiesTheListeners() throws Exception {
        run("account-add", "Second", "dev@acme.org", "s3cret", "TOK", ourLoginUrl);

        String output = run("account-use", "Second");
        assertTrue(output.contains("[listener] accountChanged: the project's account is now Second"), output);
        // endsWith shows that the combo update is the last thing printed.
        assertTrue(output.endsWith("combo shows: Second\n"), output);
    }

    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
