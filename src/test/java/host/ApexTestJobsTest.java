/*
 * Drives the Apex test jobs of the editor host through EditorJobsTest.run and checks their printed
 * output. The jobs cover running classes, single methods, folders, custom lists and suites,
 * stopping, coverage, rerunning failures, generating test methods, filtering logs by operation,
 * and going to or creating tests. One OrgStandIn org is started and the project imported before
 * any test, and the org is stopped after all of them. Files written by a test stay in the shared
 * project for the tests after it.
 */
package host;

import orgstandin.OrgStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** The Apex test jobs against the org stand-in, which passes every test method it is asked to run but those asserting false. */
class ApexTestJobsTest {
    /**
     * Shared by all tests of the class and kept so it can be stopped.
     */
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void startOrgChooseAccountAndImport() throws Exception {
        // Connects the host to an OrgStandIn over the project's src folder; the returned org must
        // be stopped when the class is done.
        ourOrg = SampleProject.connect(new File(SampleProject.dir(), "src"), "Tests", null);
        // The import makes the sample classes known to the host before any job refers to them by
        // name.
        run("import", SampleProject.dir().getPath());
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void runningTheClassConfigurationRunsBothTestMethods() throws Exception {
        String output = run("run-tests", "class", "AccountControllerTest");
        // The output names the producer that built the configuration, which shows the class went
        // through its own configuration kind.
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
        // No line mentions the other method, so it was not even listed as not run.
        assertFalse(output.contains("findsNoAccounts"), output);
    }

    @Test
    void aConfigurationOfAClassThatIsNoTestIsRefused() throws Exception {
        String output = run("run-tests", "class", "AccountController");
        assertTrue(output.contains("[run configuration] error: AccountController is not a test class"), output);
        // A refused configuration never starts, so the run's finish line is absent.
        assertFalse(output.contains("[run] finished"), output);
    }

    @Test
    void stoppingTheRunAbortsTheTests() throws Exception {
        // With --stop the run is stopped, and both methods are reported as not run.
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
        // Coverage lists the class under test, here with no lines, and leaves the test class
        // itself out.
        assertFalse(output.contains("[coverage] | AccountControllerTest"), output);
    }

    @Test
    void anAllInDirectoryConfigurationRunsTheTestClassesOfTheFolder() throws Exception {
        String output = run("run-tests", "dir", "src/classes");
        assertTrue(output.contains("made by ApexAllInDirectoryRunConfigProducer"), output);
        assertTrue(output.contains("[run configuration] All in classes (All in directory)"), output);
        assertTrue(output.contains("  findsNoAccounts: passed"), output);
        assertTrue(output.contains("  startsWithAcme: passed"), output);
    }

    @Test
    void aCustomConfigurationRunsTheMethodsItNames() throws Exception {
        String output = run("run-tests", "custom", "AccountControllerTest.startsWithAcme");
        assertTrue(output.contains("[run configuration] Custom (Custom)"), output);
        assertTrue(output.contains("AccountControllerTest: passed\n  startsWithAcme: passed"), output);
        assertFalse(output.contains("findsNoAccounts"), output);
    }

    @Test
    void aTestSuiteConfigurationRunsTheSuitesClasses() throws Exception {
        // The suite file names one class, and the configuration runs that class's methods under
        // the suite's name.
        SampleProject.write("src/testSuites/Smoke.testSuite", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<ApexTestSuite xmlns=\"http://soap.sforce.com/2006/04/metadata\">\n"
                + "    <testClassName>AccountControllerTest</testClassName>\n</ApexTestSuite>\n");
        String output = run("run-tests", "suite", "src/testSuites/Smoke.testSuite");
        assertTrue(output.contains("made by ApexTestSuiteRunConfigProducer"), output);
        assertTrue(output.contains("[run configuration] Smoke (Test Suite)"), output);
        assertTrue(output.contains("  findsNoAccounts: passed"), output);
        assertTrue(output.contains("  startsWithAcme: passed"), output);
    }

    @Test
    void rerunFailedTestsRunsOnlyTheFailedMethod() throws Exception {
        // One method passes and one asserts false, so the class fails and the rerun has exactly
        // one method to take.
        SampleProject.write("src/classes/CheckoutTest.cls", "@IsTest\nprivate class CheckoutTest {\n"
                + "    @IsTest\n    static void passes() {\n        System.assertEquals(1, 1);\n    }\n\n"
                + "    @IsTest\n    static void failsOnPurpose() {\n        System.assert(false, 'not yet');\n    }\n}\n");
        // The new class gets a metadata file copied from the existing test class's metadata file.
        SampleProject.write("src/classes/CheckoutTest.cls-meta.xml", new String(java.nio.file.Files.readAllBytes(
                new File(SampleProject.dir(), "src/classes/AccountControllerTest.cls-meta.xml").toPath()), StandardCharsets.UTF_8));
        String output = run("run-tests", "--rerun-failed", "class", "CheckoutTest");
        // Output before the [rerun failed] marker belongs to the first run, and output from the
        // marker on belongs to the rerun.
        String first = output.substring(0, output.indexOf("[rerun failed]"));
        assertTrue(first.contains("CheckoutTest: failed\n"), output);
        assertTrue(first.contains("  passes: passed"), output);
        assertTrue(first.contains("  failsOnPurpose: failed ("), output);
        // A failed method shows its time in ms, followed by the exception text.
        assertTrue(first.contains(" ms) - System.AssertException: Assertion Failed"), output);
        String rerun = output.substring(output.indexOf("[rerun failed] CheckoutTest"));
        assertTrue(rerun.contains("  failsOnPurpose: failed"), output);
        assertFalse(rerun.contains("passes"), output);
    }

    @Test
    void generateTestMethodInsertsATestMethodIntoTheTestClass() throws Exception {
        SampleProject.write("src/classes/InvoiceTest.cls", "@IsTest\nprivate class InvoiceTest {\n    @IsTest\n    static void totals() {\n    }\n}\n");
        // Position 6:1 is the class's closing brace. The generated method is inserted there after
        // totals, tab-indented and named test.
        String output = run("generate-code", "com.norvadex.apex.ide.testFramework.ApexGenerateTestMethodAction", "src/classes/InvoiceTest.cls", "6:1");
        assertTrue(output.contains("    static void totals() {\n    }\n\n\t@IsTest\n\tstatic void test() {\n\t}\n}"), output);
    }

    @Test
    void theOperationFilterShowsOnlyTheLogsOfTheTickedOperation() throws Exception {
        // the test runs leave logs of their own operation beside those of Execute Anonymous, listed as the window's poller finds them
        run("logs-listen", "600");
        run("run-tests", "method", "AccountControllerTest.startsWithAcme");
        run("execute", "System.debug('filtered');");
        String output = run("logs-filter", "ApexTestHandler");
        // The popup lists All ticked above a separator and the operation unticked, and then the
        // operation is chosen.
        assertTrue(output.contains("[popup]\n  [x] All\n  ----\n"), output);
        assertTrue(output.contains("  [ ] ApexTestHandler\n"), output);
        assertTrue(output.contains("[popup] choose ApexTestHandler"), output);
        assertTrue(output.contains("[Operation: ApexTestHandler]"), output);
        // Only the log table after its header is searched, so the popup lines above cannot satisfy
        // the checks.
        String table = output.substring(output.indexOf("User | Application"));
        assertTrue(table.contains("| ApexTestHandler |"), output);
        // The row of the other log must be gone once the filter applies.
        assertFalse(table.contains("| /services/Soap/s/40.0 |"), output);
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
        // The printed text and the file on disk both start with the generated empty test class.
        assertTrue(output.contains("[create test] wrote " + test.getPath() + ":\n@IsTest\nprivate class AccountServiceTest {\n}"), output);
        assertTrue(new String(java.nio.file.Files.readAllBytes(test.toPath()), StandardCharsets.UTF_8).startsWith("@IsTest\nprivate class AccountServiceTest {"));
        // A metadata file is written beside the new class too.
        assertTrue(new File(SampleProject.dir(), "src/classes/AccountServiceTest.cls-meta.xml").isFile());
    }

    /**
     * Every job goes through EditorJobsTest.run, whose returned text the tests search.
     */
    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
