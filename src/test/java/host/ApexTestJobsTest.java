package host;

import orgstandin.OrgStandIn;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Apex test jobs against the org stand-in, which passes every test method it is asked to run. */
class ApexTestJobsTest {
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void startOrgChooseAccountAndImport() throws Exception {
        ourOrg = new OrgStandIn(new File(SampleProject.dir(), "src"), "dev@acme.org", "s3cretTOK", null);
        String loginUrl = "http://localhost:" + ourOrg.start(0) + "/";
        run("account-add", "Tests", "dev@acme.org", "s3cret", "TOK", loginUrl);
        run("account-use", "Tests");
        run("import", SampleProject.dir().getPath());
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void runningTheClassConfigurationRunsBothTestMethods() throws Exception {
        String output = run("run-tests", "class", "AccountControllerTest");
        assertTrue(output.contains("made by ApexTestClassRunConfigProducer"), output);
        assertTrue(output.contains("AccountControllerTest: passed\n"), output);
        assertTrue(output.contains("  findsNoAccounts: passed"), output);
        assertTrue(output.contains("  startsWithAcme: passed"), output);
    }

    @Test
    void aMethodConfigurationRunsOnlyThatMethod() throws Exception {
        String output = run("run-tests", "method", "AccountControllerTest.startsWithAcme");
        assertTrue(output.contains("made by ApexTestMethodRunConfigProducer"), output);
        assertTrue(output.contains("  startsWithAcme: passed"), output);
        assertFalse(output.contains("findsNoAccounts"), output);
    }

    @Test
    void aConfigurationOfAClassThatIsNoTestIsRefused() throws Exception {
        String output = run("run-tests", "class", "AccountController");
        assertTrue(output.contains("[run configuration] error: AccountController is not a test class"), output);
        assertFalse(output.contains("[run] finished"), output);
    }

    @Test
    void stoppingTheRunAbortsTheTests() throws Exception {
        String output = run("run-tests", "--stop", "class", "AccountControllerTest");
        assertTrue(output.contains("[run] stop"), output);
        assertTrue(output.contains("  findsNoAccounts: not run"), output);
        assertTrue(output.contains("  startsWithAcme: not run"), output);
    }

    @Test
    void runningWithCoveragePrintsTheCoverageOfEachClass() throws Exception {
        String output = run("run-tests-coverage", "class", "AccountControllerTest");
        assertTrue(output.contains("  startsWithAcme: passed"), output);
        assertTrue(output.contains("[coverage] | Element | Line, % | Lines"), output);
        assertTrue(output.contains("[coverage] | AccountController | 0% | 0/0"), output);
        assertFalse(output.contains("[coverage] | AccountControllerTest"), output);
    }

    @Test
    void goToTestFindsTheTestOfTheClass() throws Exception {
        String output = run("goto-test", "AccountController");
        assertTrue(output.contains("tests of AccountController:\n  AccountControllerTest (AccountControllerTest.cls)"), output);
    }

    @Test
    void createTestWritesTheTestClassBesideTheClass() throws Exception {
        String output = run("create-test", "AccountService");
        assertTrue(output.contains("[dialog] Create Test"), output);
        File test = new File(SampleProject.dir(), "src/classes/AccountServiceTest.cls");
        assertTrue(output.contains("[create test] wrote " + test.getPath() + ":\n@IsTest\nprivate class AccountServiceTest {\n}"), output);
        assertTrue(new String(java.nio.file.Files.readAllBytes(test.toPath()), StandardCharsets.UTF_8).startsWith("@IsTest\nprivate class AccountServiceTest {"));
        assertTrue(new File(SampleProject.dir(), "src/classes/AccountServiceTest.cls-meta.xml").isFile());
    }

    private static String run(String job, String... args) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            SampleProject.host().runJob(job, Arrays.asList(args));
        } finally {
            System.setOut(out);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
