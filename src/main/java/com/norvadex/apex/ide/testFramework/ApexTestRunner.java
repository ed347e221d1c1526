/*
 * Runs Apex unit tests in a Salesforce org asynchronously and reports each class and method
 * outcome to registered listeners. buildTestsTreeFor must run first, except in unit-test mode, to
 * announce the expected classes and methods. runTestsAsynchronous then builds a JSON request,
 * POSTs it to the asynchronous run-tests endpoint, parses the returned job id and hands it to an
 * inner poller. The poller reschedules itself with a two-second delay on a pooled thread, queries
 * completed queue items for the job, fetches their method results and fires started, failed and
 * finished events until no classes remain. Aborting goes through a shared helper that holds the
 * progress indicator while queueing and the job id while polling.
 */
package com.norvadex.apex.ide.testFramework;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.util.Alarm;
import com.intellij.util.EventDispatcher;
import com.intellij.util.ExceptionUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.apex.ide.testFramework.json.SFInvalidTestClass;
import com.norvadex.apex.ide.testFramework.json.SFRunTestsRequestBody;
import com.norvadex.apex.ide.testFramework.json.SFRunTestsRequestBodyBuildResult;
import com.norvadex.apex.ide.testFramework.json.SFTestClass;
import com.norvadex.apex.ide.testFramework.json.SFTestRequestBodyJsonBuilder;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.salesforce.client.impl.SFClientApi;
import com.norvadex.salesforce.client.impl.TestQueueItemStatus;
import com.norvadex.salesforce.client.impl.ToolingQueryProvider;
import com.norvadex.salesforce.client.impl.rest.SFHTTPMethod;
import com.norvadex.salesforce.client.impl.rest.SFRestClient;
import com.norvadex.salesforce.client.impl.rest.SFRestClientRequest;
import com.norvadex.salesforce.client.impl.rest.SFRestClientResponse;
import com.norvadex.salesforce.client.impl.rest.SFUriPathManager;
import com.norvadex.salesforce.cloud.connection.SFConnectionException;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.ApexTestQueueItem;
import com.sforce.soap.tooling.sobject.ApexTestResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTestRunner {
    private static final Logger LOG = Logger.getInstance(ApexTestRunner.class);
    private final Project myProject;
    private final Disposable myParentDisposable;
    private final ObjectMapper myJsonObjectMapper;
    private final ToolingQueryProvider myToolingProvider;
    private final SFClientApi myClientApi;
    private final EventDispatcher<TestRunnerListener> myListeners;
    /**
     * Current poller for the latest queued run, reset to null at the start of each queueing task;
     * a poller compares itself with this field on each tick and stops once another run has
     * replaced it.
     */
    @Nullable
    private MyTestPoller myTestPoller;
    /**
     * Guard flag read by runTestsAsynchronous; it is set in a finally block, so a listener that
     * throws while the tree is built does not block the run.
     */
    private boolean myTestsTreeBuilt;
    private AbortTestingHelper myAbortTestingHelper;

    public ApexTestRunner(@NotNull Project project, @NotNull Disposable parentDisposable) {
        myProject = project;
        myParentDisposable = parentDisposable;
        myClientApi = SFClientApi.getInstance(project);

        myJsonObjectMapper = new ObjectMapper();
        myToolingProvider = ToolingQueryProvider.getInstance(project);
        myListeners = EventDispatcher.create(TestRunnerListener.class);
        myAbortTestingHelper = new AbortTestingHelper(project);
    }

    /**
     * Only marks the run as aborted through the helper; the queueing task checks this before
     * sending, and the poller checks it on every tick.
     */
    public void abortTesting() {
        myAbortTestingHelper.abort();
    }

    public void addRunnerListener(@NotNull final TestRunnerListener runnerListener) {
        myListeners.addListener(runnerListener);
    }

    /**
     * Keys are test class names and values are the method names to run in each class; the request
     * is sent inside a progress task, and polling begins from its onFinish callback.
     */
    public void runTestsAsynchronous(@NotNull final Map<String, List<String>> testName2MethodsToRunMap) {
        // Outside unit-test mode, the tree of expected nodes must already exist so that the events
        // fired later have nodes to attach to; otherwise an error is logged and nothing runs.
        if (!myTestsTreeBuilt && !ApplicationManager.getApplication().isUnitTestMode()) {
            LOG.error("Tests tree must be built during run profile starting. See " + ApexStringUtil.quoteIfNot(ApexTestRunProfileState.class.getName()));
            return;
        }

        new SFUITask("Queueing tests...", false) {
            @Override
            protected void run(ProgressIndicator indicator) {
                // Cleared first so that onFinish does not poll an older poller when this run
                // returns early.
                myTestPoller = null;
                if (myAbortTestingHelper.isAborted()) {
                    return;// if abort before request sending
                }
                // The indicator is held while the request is being built and sent, so an abort can
                // cancel it at once; it is released in the finally block below.
                myAbortTestingHelper.acquireIndicatorForImmediatelyAborting(indicator);
                SFTestRequestBodyJsonBuilder requestBuilder = new SFTestRequestBodyJsonBuilder(myProject);
                SFRunTestsRequestBodyBuildResult requestBodyBuildResult = requestBuilder.buildRunTestsRequestBody(testName2MethodsToRunMap);
                // Classes the builder rejected are reported as failed with their cause and a zero
                // duration before the body is checked, so they appear even when nothing is
                // runnable.
                fireFailAndFinishInvalidClasses(requestBodyBuildResult.getInvalidClasses());
                SFRunTestsRequestBody requestBody = requestBodyBuildResult.getRequestBody();
                // A null body means there is nothing to send, and the whole run is cancelled as
                // FAILED.
                if (requestBody == null) {
                    fireTestingCanceled(TestingCanceledStatus.FAILED);
                    return;
                }
                List<SFTestClass> runnedTests = requestBody.getTests();
                try {
                    // runTestsAsynchronous
                    SFRestClientResponse runTestsResponse = sendRunTestsRequest(requestBody);
                    String testsJobId = parseTestsJobId(runTestsResponse);
                    // Giving the job id to the helper lets an abort target the server-side job
                    // while polling continues.
                    myAbortTestingHelper.acquireTestsJobId(testsJobId);
                    myTestPoller = new MyTestPoller(runnedTests, testsJobId);
                } catch (IOException | SFException ex) {
                    // When sending or parsing fails, every queued class is turned into an invalid
                    // class that carries the exception, reported as failed, and the run is
                    // cancelled without a poller.
                    fireFailAndFinishInvalidClasses(ContainerUtil.map(runnedTests, item -> SFTestRequestBodyJsonBuilder.createInvalidClass(
                            ex, item.getClassName(), item.getTestMethods())));
                    fireTestingCanceled(TestingCanceledStatus.FAILED);
                    return;
                } finally {
                    myAbortTestingHelper.releaseIndicator();
                }

            }

            @Override
            protected void onFinish() {
                // Polling starts only if the task created a poller and no abort happened in the
                // meantime.
                if (myTestPoller != null && !myAbortTestingHelper.isAborted()) {
                    myTestPoller.pollTests();
                }
            }
        }.runWithProgress();
    }

    /**
     * Fires testingStarted, then for each class a start event, one node event per method and an
     * end event, and finally buildingTestsTreeEnded; the order of classes follows the map's
     * iteration order.
     */
    public void buildTestsTreeFor(@NotNull Map<String, List<String>> testName2MethodsToRunMap) {
        TestRunnerListener multicaster = myListeners.getMulticaster();
        multicaster.testingStarted();
        try {
            //build tests tree for after testing started
            testName2MethodsToRunMap.entrySet().forEach(entry -> {
                String testClassName = entry.getKey();
                multicaster.buildingTestClassTreeStarted(testClassName);
                entry.getValue().forEach(testMethodName -> {
                    multicaster.buildingTestMethodTreeNode(testClassName, testMethodName);
                });
                multicaster.buildingTestClassTreeEnded(testClassName);
            });
            multicaster.buildingTestsTreeEnded();
        } finally {
            myTestsTreeBuilt = true;
        }
    }

    /**
     * Serializes the body with Jackson and POSTs it to the instance URL plus the
     * run-tests-asynchronous path, authorised with the session id as a bearer token; because it is
     * protected, a subclass can replace the transport.
     */
    @NotNull
    protected SFRestClientResponse sendRunTestsRequest(@NotNull SFRunTestsRequestBody requestBody)
            throws IOException, SFException {
        String jsonString = myJsonObjectMapper.writeValueAsString(requestBody);
        SFUriPathManager uriPathManager = new SFUriPathManager(myProject);
        SFRestClientRequest request = new SFRestClientRequest(SFHTTPMethod.POST,
                uriPathManager.getInstanceUrl(),
                uriPathManager.getRunTestAsynchronousPath(),
                jsonString);
        request.addHeader("Authorization", "Bearer " + myClientApi.getSessionId());
        request.addHeader("Content-Type", "application/json");
        return new SFRestClient().submitRequest(request);
    }

    @NotNull
    private String parseTestsJobId(@NotNull SFRestClientResponse response) throws IOException, SFException {
        String responseText = response.getResponseText();
        // A missing body fails the assertion with the HTTP status in the message, before any
        // parsing is tried.
        ApexUnitUtil.assertNotNull(responseText, "Response status: " + response.getStatus() + "\nResponse text: null");
        String jobId = parseJobIdFromString(responseText);
        ApexUnitUtil.assertNotNull(jobId, "Unable parse async job id from: " + responseText);
        return jobId;
    }

    /**
     * Accepts only a response body that is one JSON string literal made of letters and digits; for
     * example a body of "abc123", quotes included, matches, and readValue strips the quotes to
     * return abc123, while a JSON object body fails the pattern and throws with the raw text.
     */
    @Nullable
    public String parseJobIdFromString(@NotNull String responseText) throws IOException, SFRunTestException {
        // simple check format but not the only way
        if (!Pattern.matches("\"[a-zA-Z0-9]+\"", responseText)) {
            throw new SFRunTestException(responseText);
        }
        return myJsonObjectMapper.readValue(responseText, String.class);
    }

    /**
     * For each rejected class, emits class started, then started, failed and finished with zero
     * duration for each of its methods, then class finished, so the tree shows the failure under
     * the right nodes.
     */
    private void fireFailAndFinishInvalidClasses(@NotNull List<SFInvalidTestClass> invalidClasses) {
        invalidClasses.forEach(invalid -> {
            String testClassName = invalid.getClassName();
            fireTestClassStarted(testClassName);
            for (String testMethodName : invalid.getTestMethods()) {
                fireTestMethodStarted(testClassName, testMethodName);
                fireFailAndFinishTestMethod(testClassName, testMethodName, invalid.getCause(), 0);
            }
            fireTestClassFinished(testClassName);
        });
    }

    /**
     * Emits only method failed and finished events, with no class start or finish, for every
     * method of every class still listed.
     */
    private void fireAllTestsFailedWith(List<SFTestClass> tests, Exception cause) {
        tests.forEach(testClass -> {
            for (String testMethodName : testClass.getTestMethods()) {
                fireFailAndFinishTestMethod(testClass.getClassName(), testMethodName, cause, 0);
            }
        });
    }

    /**
     * Uses the exception message as the failure message and its full throwable text as the
     * details.
     */
    private void fireFailAndFinishTestMethod(String testClassName, String testMethodName, Exception cause, long duration) {
        fireTestMethodFailed(testClassName, testMethodName, cause.getMessage(), ExceptionUtil.getThrowableText(cause));
        fireTestMethodFinished(testClassName, testMethodName, duration);
    }

    /**
     * Same pairing of failure and finish, but with a message and details taken directly from a
     * server result.
     */
    private void fireFailAndFinishTestMethod(String testClassName, String testMethodName, String message, String details, long duration) {
        fireTestMethodFailed(testClassName, testMethodName, message, details);
        fireTestMethodFinished(testClassName, testMethodName, duration);
    }

    private void fireTestClassStarted(String testClassName) {
        myListeners.getMulticaster().tesClassStarted(testClassName);
    }

    private void fireTestMethodStarted(String testClassName, String testMethodName) {
        myListeners.getMulticaster().testMethodStarted(testClassName, testMethodName);
    }

    private void fireTestClassFinished(String testClassName) {
        myListeners.getMulticaster().testClassFinished(testClassName);
    }

    private void fireTestMethodFinished(String testClassName, String testMethodName, long duration) {
        myListeners.getMulticaster().testMethodFinished(testClassName, testMethodName, duration);
    }

    private void fireTestMethodFailed(String testClassName, String testMethodName, String errorMessage, String details) {
        myListeners.getMulticaster().testMethodFailed(testClassName, testMethodName, errorMessage, details);
    }

    private void fireTestingCanceled(TestingCanceledStatus status) {
        myListeners.getMulticaster().testingCanceled(status);
    }

    /**
     * Polls the tooling API for one job until every class in its list has reported results; it is
     * registered with the parent disposable so that disposal cancels any pending poll.
     */
    private class MyTestPoller implements Disposable {
        private static final int POLL_TESTS_DELAY_IN_SECONDS = 2;
        private final List<SFTestClass> myPollingTests;
        private final String myTestsJobId;
        @Nullable
        private Alarm myAlarm;

        public MyTestPoller(List<SFTestClass> runnedTests, String testsJobId) {
            // Copied because completed classes are removed from this list as their results arrive,
            // which leaves the caller's list unchanged.
            myPollingTests = new ArrayList<>(runnedTests);
            myTestsJobId = testsJobId;
            // Requests run on a pooled thread, and the alarm is tied to the parent disposable as
            // well.
            myAlarm = new Alarm(Alarm.ThreadToUse.POOLED_THREAD, myParentDisposable);
            Disposer.register(myParentDisposable, this);
        }

        @Override
        public void dispose() {
            // Nulling the alarm makes repeated dispose calls harmless and makes a later pollTests
            // call return without scheduling.
            if (myAlarm != null) {
                myAlarm.cancelAllRequests();
                myAlarm = null;
            }
        }

        public void pollTests() {
            if (myAlarm == null) {
                return; // dispose case
            }
            // Cancelling first keeps at most one pending tick, even if pollTests is called again
            // before the last one has run.
            myAlarm.cancelAllRequests();
            // The delay is 2 * 1000 = 2000 ms, so each query follows the previous tick by about
            // two seconds.
            myAlarm.addRequest(this::computeTests, POLL_TESTS_DELAY_IN_SECONDS * 1000);
        }

        private void computeTests() {
            // An empty list means every class was reported on an earlier tick, so the job id is
            // released and success is fired; this happens on the tick after the last class is
            // removed.
            if (myPollingTests.isEmpty()) {
                myAbortTestingHelper.releaseJobId();
                fireTestingCanceled(TestingCanceledStatus.SUCCESS);
                return; // all tests results fetched
            }
            // A stale poller, because a newer run replaced it, or an aborted run ends here as
            // FAILED without rescheduling.
            if (myTestPoller != this || myAbortTestingHelper.isAborted()) {  // try to stop poll thread
                fireTestingCanceled(TestingCanceledStatus.FAILED);
                return;
            }
            try {
                // The query returns every completed item for the job on each tick, including ones
                // already reported.
                List<ApexTestQueueItem> completedItems = queryCompletedTestQueueItems(myTestsJobId);

                for (ApexTestQueueItem completed : completedItems) {
                    String testClassId = completed.getApexClassId();
                    // Matching by class id against the remaining list skips items reported on
                    // earlier ticks, so no class is emitted twice.
                    SFTestClass completedTestClass = ContainerUtil.find(myPollingTests,
                                                                        item -> testClassId.equals(item.getClassId()));
                    if (completedTestClass != null) {
                        String testClassName = completedTestClass.getClassName();

                        // testClassStarted
                        fireTestClassStarted(testClassName);

                        // One query per completed queue item gathers all of its method results,
                        // and each result becomes one method's events.
                        Collection<ApexTestResult> testResults = fetchAllTestResultByQueueItemId(completed.getId());
                        testResults.forEach(result -> processTestMethod(testClassName, result));

                        // testClassFinished
                        fireTestClassFinished(testClassName);

                        // test class is ready
                        myPollingTests.remove(completedTestClass);
                    }
                }

                // continue waiting results
                pollTests();

            } catch (SFException ex) {
                // On a query failure, the classes still waiting are marked failed and the run is
                // cancelled; no further tick is scheduled.
                fireAllTestsFailedWith(myPollingTests, ex);
                fireTestingCanceled(TestingCanceledStatus.FAILED);
            }
        }

        private void processTestMethod(String testClassName, ApexTestResult result) {
            // testMethodStarted
            String testMethodName = result.getMethodName();
            fireTestMethodStarted(testClassName, testMethodName);

            // compute time offset
            long duration = result.getSystemModstamp().getTimeInMillis() - result.getTestTimestamp().getTimeInMillis();

            // testMethodFailed
            SFTestResultOutcome outcome = SFTestResultOutcome.fromString(result.getOutcome());
            // PASS fires only finished, FAIL fires failed with the server message and stack trace,
            // and any other outcome fires failed with an unsupported-outcome message and empty
            // details.
            if (SFTestResultOutcome.PASS == outcome) {
                //testMethodFinished
                fireTestMethodFinished(testClassName, testMethodName, duration);
            } else if (SFTestResultOutcome.FAIL == outcome) {
                fireFailAndFinishTestMethod(testClassName, testMethodName, result.getMessage(), result.getStackTrace(), duration);
            } else {
                fireFailAndFinishTestMethod(testClassName, testMethodName,
                                            "Outcome '" + outcome + "' is not supported yet",
                                            "", duration);
            }
        }

        /**
         * Selects queue items whose parent job is the given id and whose status is the completed
         * status text, with both values quoted for the query.
         */
        @NotNull
        private List<ApexTestQueueItem> queryCompletedTestQueueItems(@NotNull String asyncJobId) throws SFConnectionException {
            // query all completed test queue items by job id
            return myToolingProvider.queryAllOfType(ApexTestQueueItem.class,
                                                         "SELECT Id," +
                                                                 "       ApexClassId," +
                                                                 "       Status," +
                                                                 "       ExtendedStatus," +
                                                                 "       ParentJobId " +
                                                                 "FROM ApexTestQueueItem " +
                                                                 "WHERE ParentJobId = " + ApexStringUtil.quoteIfNot(asyncJobId) + " AND " +
                                                                 "Status = " + ApexStringUtil.quoteIfNot(TestQueueItemStatus.COMPLETED.getText()));
        }

        @NotNull
        public Collection<ApexTestResult> fetchAllTestResultByQueueItemId(@NotNull String testQueueItemId) throws SFConnectionException {
            // Selects the method-level results of one queue item, including the outcome, message,
            // stack trace and the two timestamps used for the duration.
            return myToolingProvider.queryAllOfType(ApexTestResult.class,
                                                         "SELECT ApexClassId, " +
                                                                 "       ApexLogId," +
                                                                 "       AsyncApexJobId," +
                                                                 "       Message," +
                                                                 "       MethodName," +
                                                                 "       Outcome," +
                                                                 "       QueueItemId," +
                                                                 "       StackTrace," +
                                                                 "       SystemModStamp, " +
                                                                 "       TestTimestamp " +
                                                                 "FROM ApexTestResult " +
                                                                 "WHERE QueueItemId = " + ApexStringUtil.quoteIfNot(testQueueItemId));
        }
    }

}
