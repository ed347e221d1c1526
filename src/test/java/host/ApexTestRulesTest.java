/*
 * Checks how Apex test run configurations turn their state into a map of class to test methods,
 * and how they refuse with ApexCantRunException. Also checks how
 * TestEventsToTeamCityMessageConverter writes test events as service messages that the SM console
 * builds into a results tree. Also checks how ApexTestRunner reports an org run through
 * TestRunnerListener events, ending with testingCanceled. Configurations are built from the
 * factory's template and filled per test. HelperTest is written before the org starts and the
 * project is imported, so the import includes it.
 */
package host;

import com.intellij.execution.process.NopProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Key;
import com.norvadex.apex.ide.testFramework.ApexCantRunException;
import com.norvadex.apex.ide.testFramework.ApexTestConfigurationFactory;
import com.norvadex.apex.ide.testFramework.ApexTestKind;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigurationType;
import com.norvadex.apex.ide.testFramework.ApexTestRunner;
import com.norvadex.apex.ide.testFramework.SFRunTestException;
import com.norvadex.apex.ide.testFramework.SFTestResultOutcome;
import com.norvadex.apex.ide.testFramework.TestEventsToTeamCityMessageConverter;
import com.norvadex.apex.ide.testFramework.TestRunnerListener;
import com.norvadex.apex.ide.testFramework.TestingCanceledStatus;
import orgstandin.OrgStandIn;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Which classes and methods each kind of Apex test configuration selects, and how run results become test events. */
class ApexTestRulesTest {
    /**
     * One org serves the whole class and is stopped after all tests.
     */
    private static OrgStandIn ourOrg;

    @BeforeAll
    static void startOrgChooseAccountAndImport() throws Exception {
        // HelperTest has a plain helper method and a testMethod-modified one without annotations,
        // to check both rules of what counts as a test method.
        SampleProject.write("src/classes/HelperTest.cls",
                "@IsTest\nprivate class HelperTest {\n    static void helper() {\n    }\n\n    static testMethod void usesHelper() {\n        helper();\n    }\n}\n");
        // Connects to an OrgStandIn over the src folder; the runner test below queues its run
        // against this org.
        ourOrg = SampleProject.connect(new File(SampleProject.dir(), "src"), "Rules", null);
        run("import", SampleProject.dir().getPath());
    }

    @AfterAll
    static void stopOrg() {
        ourOrg.stop();
    }

    @Test
    void classAndMethodKindsSelectTheTestMethodsOfTheFile() throws Exception {
        // The CLASS kind reads its class from the file path and selects every test method of that
        // class.
        String file = new File(SampleProject.dir(), "src/classes/AccountControllerTest.cls").getPath();
        ApexTestRunConfiguration byClass = configuration(ApexTestKind.CLASS);
        byClass.getRunConfigState().setTestFilePath(file);
        assertEquals(Map.of("AccountControllerTest", Arrays.asList("findsNoAccounts", "startsWithAcme")),
                byClass.createTestContext().getTestName2Methods());

        // The METHOD kind narrows the same file to the method named in the state.
        ApexTestRunConfiguration byMethod = configuration(ApexTestKind.METHOD);
        byMethod.getRunConfigState().setTestFilePath(file);
        byMethod.getRunConfigState().setMethodName("startsWithAcme");
        assertEquals(Map.of("AccountControllerTest", List.of("startsWithAcme")), byMethod.createTestContext().getTestName2Methods());

        // a testMethod modifier makes a test method too; a plain method of a test class is no test
        ApexTestRunConfiguration helper = configuration(ApexTestKind.CLASS);
        helper.getRunConfigState().setTestFilePath(new File(SampleProject.dir(), "src/classes/HelperTest.cls").getPath());
        assertEquals(Map.of("HelperTest", List.of("usesHelper")), helper.createTestContext().getTestName2Methods());
        // Switching the same configuration to METHOD and naming the non-test helper makes
        // createTestContext throw.
        helper.getRunConfigState().setTestKind(ApexTestKind.METHOD);
        helper.getRunConfigState().setMethodName("helper");
        assertEquals("helper is not a test method of HelperTest", refusal(helper));
    }

    @Test
    void allInDirectorySelectsEveryClassWithTestMethods() throws Exception {
        // Every class in the folder that has test methods becomes a key mapped to its methods, and
        // a class without any, like AccountController, is left out.
        ApexTestRunConfiguration configuration = configuration(ApexTestKind.ALL_IN_DIRECTORY);
        configuration.getRunConfigState().setDirectoryPath(new File(SampleProject.dir(), "src/classes").getPath());
        Map<String, List<String>> selected = configuration.createTestContext().getTestName2Methods();
        assertEquals(Arrays.asList("findsNoAccounts", "startsWithAcme"), selected.get("AccountControllerTest"));
        assertEquals(List.of("usesHelper"), selected.get("HelperTest"));
        assertTrue(selected.containsKey("Mistakes"), selected.toString());
        assertTrue(!selected.containsKey("AccountController"), selected.toString());
    }

    @Test
    void customKindChecksEachListedClassAndMethod() throws Exception {
        // Each custom entry is checked against its class: the class must be a test class, the
        // entry must list at least one method, and each listed method must exist there.
        assertEquals(Map.of("AccountControllerTest", List.of("findsNoAccounts")),
                custom("AccountControllerTest", "findsNoAccounts").createTestContext().getTestName2Methods());
        assertEquals("AccountController is not a test class", refusal(custom("AccountController", "findAccounts")));
        assertEquals("No test methods found in AccountControllerTest", refusal(custom("AccountControllerTest")));
        assertEquals("No findsAll found in AccountControllerTest", refusal(custom("AccountControllerTest", "findsAll")));
    }

    @Test
    void aClassConfigurationNeedsATestClassFile() {
        // A template configuration has no file set, and that is refused.
        ApexTestRunConfiguration noFile = configuration(ApexTestKind.CLASS);
        assertEquals("Test file is not specified", refusal(noFile));
        ApexTestRunConfiguration notTest = configuration(ApexTestKind.CLASS);
        notTest.getRunConfigState().setTestFilePath(new File(SampleProject.dir(), "src/classes/AccountController.cls").getPath());
        assertEquals("AccountController is not a test class", refusal(notTest));
    }

    @Test
    void testEventsBecomeTheResultsTree() {
        // NopProcessHandler runs no process; it only carries the text the converter writes to it.
        NopProcessHandler handler = new NopProcessHandler();
        StringBuilder messages = new StringBuilder();
        // The listener collects the raw service messages so their escaping can be checked.
        handler.addProcessListener(new ProcessAdapter() {
            @Override
            public void onTextAvailable(ProcessEvent event, Key outputType) {
                messages.append(event.getText());
            }
        });
        // The SM console attached to the same handler parses those messages into the results tree
        // read below.
        SMTRunnerConsoleView console = SMTestRunnerConnectionUtil.createAndAttachConsole("Apex Unit", handler,
                new SMTRunnerConsoleProperties(null, "Apex Unit", null));
        TestEventsToTeamCityMessageConverter converter = new TestEventsToTeamCityMessageConverter(handler);

        // The tree of one class with three methods is built first. Then only two of the methods
        // are started and finished, and neverRuns is never started.
        converter.testingStarted();
        converter.buildingTestClassTreeStarted("FooTest");
        converter.buildingTestMethodTreeNode("FooTest", "passes");
        converter.buildingTestMethodTreeNode("FooTest", "fails");
        converter.buildingTestMethodTreeNode("FooTest", "neverRuns");
        converter.buildingTestClassTreeEnded("FooTest");
        converter.buildingTestsTreeEnded();
        converter.tesClassStarted("FooTest");
        converter.testMethodStarted("FooTest", "passes");
        converter.testMethodFinished("FooTest", "passes", 12);
        converter.testMethodStarted("FooTest", "fails");
        // The message holds brackets, quotes and a pipe, and the details hold a newline; service
        // messages must escape all of these.
        converter.testMethodFailed("FooTest", "fails", "Expected: [1], Actual: 'x'|", "Class.FooTest.fails: line 3\n");
        converter.testMethodFinished("FooTest", "fails", 5);
        converter.testClassFinished("FooTest");
        converter.testingCanceled(TestingCanceledStatus.SUCCESS);

        // Each special character gets a '|' before it and a newline becomes |n, so 'x'| turns into
        // |'x|'||.
        assertTrue(messages.toString().contains(
                "##teamcity[testFailed name='fails' message='Expected: |[1|], Actual: |'x|'||' details='Class.FooTest.fails: line 3|n']\n"), messages.toString());
        // The first child of the root is the class suite, which is failed because one of its
        // methods failed.
        SMTestProxy suite = console.getResultsViewer().getRoot().getChildren().get(0);
        assertEquals("FooTest", suite.getName());
        assertEquals(SMTestProxy.State.FAILED, suite.getState());
        assertEquals(3, suite.getChildren().size());
        assertEquals(SMTestProxy.State.PASSED, suite.getChildren().get(0).getState());
        // The 12 passed to testMethodFinished becomes the node's duration.
        assertEquals(12L, suite.getChildren().get(0).getDuration());
        SMTestProxy failed = suite.getChildren().get(1);
        assertEquals(SMTestProxy.State.FAILED, failed.getState());
        // The console undoes the escaping, giving back the message and details as passed in.
        assertEquals("Expected: [1], Actual: 'x'|", failed.getErrorMessage());
        assertEquals("Class.FooTest.fails: line 3\n", failed.getStacktrace());
        // The method that was listed but never started ends as not run.
        assertEquals(SMTestProxy.State.NOT_RUN, suite.getChildren().get(2).getState());
    }

    @Test
    void theRunnerReportsEachClassAndMethodOfTheOrgsResultsThenTheEnd() throws Exception {
        Project project = SampleProject.host().getProject();
        // Events may arrive on another thread, so they go into a synchronized list, and the test
        // waits on the latch that testingCanceled releases.
        List<String> events = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch ended = new CountDownLatch(1);
        ApexTestRunner runner = new ApexTestRunner(project, Disposer.newDisposable());
        runner.addRunnerListener(recorder(events, ended));
        // The insertion order of the map decides the order in which classes are built into the
        // tree.
        Map<String, List<String>> tests = new LinkedHashMap<>();
        tests.put("AccountControllerTest", List.of("startsWithAcme"));
        // NoSuchTest names a class the org does not know.
        tests.put("NoSuchTest", List.of("any"));

        // The tree is built for every class before the run starts, which puts the tree events at
        // the head of the list.
        runner.buildTestsTreeFor(tests);
        runner.runTestsAsynchronous(tests);
        // On a timeout the assertion fails and shows the events recorded so far.
        assertTrue(ended.await(30, TimeUnit.SECONDS), events.toString());

        assertEquals(Arrays.asList("testingStarted",
                "tree AccountControllerTest", "node AccountControllerTest.startsWithAcme", "treeEnd AccountControllerTest",
                "tree NoSuchTest", "node NoSuchTest.any", "treeEnd NoSuchTest", "treeEnded",
                // a class the org does not know fails at once, before the run is queued
                "class NoSuchTest", "start NoSuchTest.any", "failed NoSuchTest.any", "finish NoSuchTest.any", "classEnd NoSuchTest",
                "class AccountControllerTest", "start AccountControllerTest.startsWithAcme", "finish AccountControllerTest.startsWithAcme",
                "classEnd AccountControllerTest", "canceled SUCCESS"), events);
    }

    @Test
    void theJobIdMustBeAQuotedIdAndOutcomesAreReadByTheirServerText() throws Exception {
        ApexTestRunner runner = new ApexTestRunner(SampleProject.host().getProject(), Disposer.newDisposable());
        // A job id comes back as a JSON string, and the quotes are stripped off.
        assertEquals("707000000000001", runner.parseJobIdFromString("\"707000000000001\""));
        // An error array in place of a quoted id throws SFRunTestException.
        assertThrows(SFRunTestException.class, () -> runner.parseJobIdFromString("[{\"errorCode\":\"INVALID_ID\"}]"));

        assertEquals(SFTestResultOutcome.PASS, SFTestResultOutcome.fromString("Pass"));
        assertEquals(SFTestResultOutcome.FAIL, SFTestResultOutcome.fromString("Fail"));
        assertEquals(SFTestResultOutcome.COMPILE_FAIL, SFTestResultOutcome.fromString("CompileFail"));
        // A status the enum does not know gives null, not an exception.
        assertNull(SFTestResultOutcome.fromString("Queued"));
    }

    @NotNull
    private static TestRunnerListener recorder(List<String> events, CountDownLatch ended) {
        return new TestRunnerListener() {
            @Override
            public void testingStarted() {
                events.add("testingStarted");
            }

            @Override
            public void buildingTestClassTreeStarted(@NotNull String testClassName) {
                events.add("tree " + testClassName);
            }

            @Override
            public void buildingTestMethodTreeNode(@NotNull String testClassName, @NotNull String testMethodName) {
                events.add("node " + testClassName + "." + testMethodName);
            }

            @Override
            public void buildingTestClassTreeEnded(@NotNull String testClassName) {
                events.add("treeEnd " + testClassName);
            }

            @Override
            public void buildingTestsTreeEnded() {
                events.add("treeEnded");
            }

            @Override
            public void tesClassStarted(@NotNull String testClassName) {
                events.add("class " + testClassName);
            }

            @Override
            public void testClassFinished(@NotNull String testClassName) {
                events.add("classEnd " + testClassName);
            }

            @Override
            public void testMethodStarted(@NotNull String testClassName, @NotNull String testMethodName) {
                events.add("start " + testClassName + "." + testMethodName);
            }

            @Override
            public void testMethodFailed(@NotNull String testClassName, @NotNull String testMethodName, String errorMessage, String details) {
                events.add("failed " + testClassName + "." + testMethodName);
            }

            @Override
            public void testMethodFinished(@NotNull String testClassName, @NotNull String testMethodName, long duration) {
                events.add("finish " + testClassName + "." + testMethodName);
            }

            @Override
            public void testingCanceled(@NotNull TestingCanceledStatus status) {
                events.add("canceled " + status);
                ended.countDown();
            }
        };
    }

    /**
     * Returns a fresh template configuration with only its kind set; tests add the file,
     * directory, method or map they need.
     */
    private static ApexTestRunConfiguration configuration(ApexTestKind kind) {
        ApexTestRunConfiguration configuration = new ApexTestConfigurationFactory(ApexTestRunConfigurationType.getInstance())
                .createTemplateConfiguration(SampleProject.host().getProject());
        configuration.getRunConfigState().setTestKind(kind);
        return configuration;
    }

    /**
     * Maps the one class to the given methods. With no methods the list is empty, which the
     * configuration refuses.
     */
    private static ApexTestRunConfiguration custom(String className, String... methods) {
        ApexTestRunConfiguration configuration = configuration(ApexTestKind.CUSTOM);
        Map<String, List<String>> classToMethods = new LinkedHashMap<>();
        classToMethods.put(className, new ArrayList<>(Arrays.asList(methods)));
        configuration.getRunConfigState().setClassToMethodsMap(classToMethods);
        return configuration;
    }

    /**
     * createTestContext must throw ApexCantRunException, and its message is returned for
     * comparison.
     */
    private static String refusal(ApexTestRunConfiguration configuration) {
        return assertThrows(ApexCantRunException.class, configuration::createTestContext).getMessage();
    }

    /**
     * Runs a host job through EditorJobsTest.run and returns its printed output.
     */
    private static String run(String job, String... args) throws Exception {
        return EditorJobsTest.run(job, args);
    }
}
