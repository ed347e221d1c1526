/*
 * Runs Apex unit tests for an IDE run configuration, optionally collecting code coverage. A
 * console is attached to a no-op process handler, and the handler's lifetime stands for the whole
 * run: destroying it ends the session, and its termination aborts the test runner. Test classes
 * are deployed through an anonymous DeployHandler first. After a successful deploy, the tests
 * start asynchronously, minus those whose local changes did not deploy. A cancel listener then
 * destroys the handler, in coverage mode only after writing a coverage session file. A
 * rerun-failed context, when given, replaces the test context the configuration would build.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.coverage.CoverageHelper;
import com.intellij.coverage.CoverageRunnerData;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.process.NopProcessHandler;
import com.intellij.execution.process.ProcessAdapter;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.sm.SMTestRunnerConnectionUtil;
import com.intellij.execution.testframework.sm.runner.SMTRunnerConsoleProperties;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.testframework.ui.BaseTestsOutputConsoleView;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.Ref;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vcs.FilePath;
import com.intellij.openapi.vcs.changes.Change;
import com.intellij.openapi.vcs.changes.ChangeListManager;
import com.intellij.openapi.vcs.changes.ContentRevision;
import com.intellij.openapi.vcs.changes.InvokeAfterUpdateMode;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.GuiUtils;
import com.intellij.util.ObjectUtils;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.HashMap;
import com.intellij.vcsUtil.VcsUtil;
import com.norvadex.apex.ApexBundle;
import com.norvadex.apex.ide.deploy.DeployHandler;
import com.norvadex.apex.ide.testFramework.coverage.AggregatedCoverageInfo;
import com.norvadex.apex.ide.testFramework.coverage.ApexCoverageEnabledConfiguration;
import com.norvadex.apex.ide.testFramework.coverage.ApexCoverageManager;
import com.norvadex.apex.ide.testFramework.coverage.ApexCoverageRunner;
import com.norvadex.apex.ide.testFramework.coverage.CoverageSessionFileData;
import com.norvadex.apex.ide.testFramework.coverage.PerMethodCoverageInfo;
import com.norvadex.apex.ide.util.SFUITask;
import com.norvadex.apex.ide.vcs.ApexVcs;
import com.norvadex.apex.ide.vcs.checkin.ApexCommitContext;
import com.norvadex.apex.ide.vcs.index.ApexVcsIndex;
import com.norvadex.salesforce.impl.meta.managers.OrgNamespace;
import com.norvadex.salesforce.util.ApexStringUtil;
import com.norvadex.salesforce.util.SFException;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexTestRunProfileState implements RunProfileState {

  private final ExecutionEnvironment myEnvironment;
  /**
   * When non-null, this context supplies the tests to run instead of the one created by the run
   * configuration.
   */
  private final SFTestRunConfigContext myRerunFailedTestContext;
  private final Project myProject;

  /**
   * @param environment - current execution environment
   */
  public ApexTestRunProfileState(@NotNull ExecutionEnvironment environment) {
    // Delegates with no rerun context, so each run uses the configuration's own test context.
    this(environment, null);
  }

  /**
   * @param environment        - current execution environment
   * @param rerunFailedContext - test context for rerun failed (mean that needed context is different from default)
   */
  public ApexTestRunProfileState(@NotNull ExecutionEnvironment environment,
                                 @Nullable SFTestRunConfigContext rerunFailedContext) {
    myEnvironment = environment;
    myRerunFailedTestContext = rerunFailedContext;
    myProject = myEnvironment.getProject();
  }

  @Override
  @NotNull
  public final ExecutionResult execute(Executor executor, @NotNull ProgramRunner runner) throws ExecutionException {
    // The executor and runner arguments are not used here; console properties take the executor
    // from the environment given at construction.
    return doExecute(false);
  }

  @NotNull
  public final ExecutionResult executeWithCoverage() throws ExecutionException {
    // Same flow as execute, but also attaches coverage to the process handler and writes a
    // coverage file after a successful run.
    return doExecute(true);
  }

  @NotNull
  private ExecutionResult doExecute(boolean wantCoverage) throws ExecutionException {
    // get run configuration
    ApexTestRunConfiguration runConfig = getRunConfig();
    // The console is created and attached before anything runs, so test events and deploy problems
    // have somewhere to appear.
    SMTRunnerConsoleProperties consoleProperties = createTestConsoleProps(runConfig);
    // No operating-system process is started; the handler only carries start, stop and termination
    // for the console.
    NopProcessHandler processHandler = new NopProcessHandler();
    BaseTestsOutputConsoleView consoleView = createAndAttachConsole(consoleProperties, processHandler);

    // define run test context
    SFTestRunConfigContext testContext = ObjectUtils.notNull(myRerunFailedTestContext, runConfig.createTestContext());
    // runConfig.createTestContext() is evaluated as an argument even when the rerun context is
    // used. Its result is then discarded.
    Map<String, List<String>> testName2Methods = testContext.getTestName2Methods();

    // create apex test runner
    ApexTestRunner testRunner = new ApexTestRunner(myProject, consoleView);

    // add apex test listeners in order
    testRunner.addRunnerListener(new TestEventsToTeamCityMessageConverter(processHandler));
    // The cancel listener is what finally destroys the process handler, so without it the console
    // would stay in the running state.
    testRunner.addRunnerListener(createTestingCanceledListener(wantCoverage, runConfig, processHandler, testName2Methods));

    // initialize test runner
    testRunner.buildTestsTreeFor(testName2Methods);
    // Stopping from the UI or a call to destroyTestProcess both reach processWillTerminate, which
    // tells the runner to abort any tests in flight.
    processHandler.addProcessListener(new ProcessAdapter() {
      @Override
      public void processWillTerminate(ProcessEvent event, boolean willBeDestroyed) {
        testRunner.abortTesting();
      }
    });


    // determine list of files that need to deploy for run test

    final List<VirtualFile> testFilesToDeploy = testContext.getTestFiles();

    // The anonymous subclass hooks the deploy lifecycle: success starts the tests, while cancel or
    // failure destroys the process handler. The deploy("Deploy test classes") call at the end
    // starts it.
    new DeployHandler(testContext.getModule(), testFilesToDeploy) {

      // Filled by testsHasBeenChangedLocally: true for a file that has a record in the Apex VCS
      // index, false otherwise. It is read later by excludeNotDeployedChanges to decide which
      // tests may run.
      private final Map<FilePath, Boolean> myFilePathToDeployInVcs = new HashMap<>();

      @Override
      protected boolean checkFilesToDeployIsUpToDate(List<VirtualFile> filesToDeploy) {
        // The check runs once the change list manager has updated, in synchronous, cancellable
        // mode. If the wait is cancelled, res stays null and the files count as not up to date.
        Ref<Boolean> res = new Ref<>();
        ChangeListManager.getInstance(ApexTestRunProfileState.this.myProject)
          .invokeAfterUpdate(() -> res.set(!testsHasBeenChangedLocally(filesToDeploy)),
                             InvokeAfterUpdateMode.SYNCHRONOUS_CANCELLABLE, "", ModalityState.any());
        // Up to date only when no file to deploy has a VCS index record; for example, three files
        // with one indexed record give false.
        return Boolean.TRUE.equals(res.get());
      }

      @Override
      public boolean checkConflictsInterruptDeploy(boolean mergeLater) {
        // Deploy is interrupted only if the base class reports conflicts and
        // conflictedFilesResolved then reports them unresolved.
        boolean resolveNeeded = super.checkConflictsInterruptDeploy(mergeLater);
        return resolveNeeded && !conflictedFilesResolved();
      }

      @Override
      protected void onDeploySuccess() {
        // Only tests kept by excludeNotDeployedChanges run; if none survive, the runner gets an
        // empty map.
        testRunner.runTestsAsynchronous(excludeNotDeployedChanges(testName2Methods, testFilesToDeploy));
      }

      @Override
      protected void onDeployCancel() {
        destroyTestProcess(processHandler);
      }

      @NotNull
      private Map<String, List<String>> excludeNotDeployedChanges(@NotNull Map<String, List<String>> testName2Methods,
                                                                  @NotNull List<VirtualFile> testsToDeploy) {
        ApexCommitContext commitContext = getApexCommitContext();
        // Without a commit context, no deploy outcome can be checked, so no test is run.
        if (commitContext == null) {
          return Collections.emptyMap();
        }

        List<Change> succeededChanges = commitContext.getSucceededChanges();
        Map<String, List<String>> result = new HashMap<>();
        testName2Methods.forEach((testName, testMethods) -> {
          // Matches the test name to a deployed file ignoring case and the org namespace; for
          // example, "ns.MyTest" in org namespace ns matches MyTest.cls. A test with no matching
          // file is dropped.
          String testNameWithoutPrefix = cutOrgPrefixIfExists(ApexTestRunProfileState.this.myProject, testName);
          VirtualFile testToDeploy = ContainerUtil.find(testsToDeploy, candidate -> testNameWithoutPrefix
            .equalsIgnoreCase(candidate.getNameWithoutExtension()));

          if (testToDeploy == null) return;

          FilePath testFilePath = VcsUtil.getFilePath(testToDeploy);

          // Files without an index record are kept as they are. Files with one are kept only if a
          // succeeded change touched the same path.
          boolean deployCandidate = myFilePathToDeployInVcs.get(testFilePath);
          if (!deployCandidate || succeedDeployed(testFilePath, succeededChanges)) {
            result.put(testName, testMethods);
          }
        });
        return result;
      }

      // Compares only after-revisions, so deletions (no after-revision) never count as a
      // successful deploy of a test.
      private boolean succeedDeployed(@NotNull FilePath testPath, List<Change> succeededChanges) {
        for (Change nextChange : succeededChanges) {
          ContentRevision afterRevision = nextChange.getAfterRevision();
          FilePath afterFilePath = afterRevision == null ? null : afterRevision.getFile();

          if (afterFilePath == null) continue;
          if (testPath.equals(afterFilePath)) return true;
        }
        return false;
      }

      private boolean testsHasBeenChangedLocally(List<VirtualFile> filesToDeploy) {
        // Cleared on each call so entries from an earlier check cannot affect this deploy's
        // filtering.
        myFilePathToDeployInVcs.clear();
        ApexVcs vcs = ApexVcs.getInstance(ApexTestRunProfileState.this.myProject);
        // With no Apex VCS, files are reported as changed and the map stays empty.
        if (vcs == null) return true;

        ApexVcsIndex vcsIndex = vcs.getIndex();
        boolean changed = false;

        for (VirtualFile nextFile : filesToDeploy) {
          FilePath nextFilePath = VcsUtil.getFilePath(nextFile);

          // A record in the VCS index marks the file as locally changed and therefore a deploy
          // candidate whose outcome must be checked.
          if (vcsIndex.getRecord(nextFile.getPath()) != null) {
            myFilePathToDeployInVcs.put(nextFilePath, true);
            changed = true;
          } else {
            myFilePathToDeployInVcs.put(nextFilePath, false);
          }
        }
        return changed;
      }

      @Override
      protected void onDeployFail() {
        destroyTestProcess(processHandler);
      }
    }.deploy("Deploy test classes");

    // The rerun-failed action is a restart action on the result. It reads the failed tests from
    // this console's results viewer.
    DefaultExecutionResult result = new DefaultExecutionResult(consoleView, processHandler);
    result.setRestartActions(createRerunFailedAction(consoleView, consoleProperties));
    return result;
  }

  @NotNull
  private TestRunnerListener createTestingCanceledListener(boolean wantCoverage, ApexTestRunConfiguration runConfig, ProcessHandler processHandler, Map<String, List<String>> testName2Methods) throws ExecutionException {
    if (wantCoverage) {
      // Coverage is attached to the handler before tests start. The coverage file is created up
      // front so the session has a target when testing ends.
      CoverageHelper.attachToProcess(runConfig, processHandler, getCoverageRunnerData());
      File coverageFile = getOrCreateCoverageFile(runConfig);

      return new TestRunnerListener.Adapter() {
        @Override
        public void testingCanceled(@NotNull TestingCanceledStatus status) {
          // Only a SUCCESS status triggers the coverage task, which writes the file and then
          // destroys the handler.
          if (TestingCanceledStatus.SUCCESS == status) {
            SFUITask prepareCoverageTask = new SFUITask("Prepare coverage information", false, false) {
              @Override
              protected void run(ProgressIndicator indicator) {
                saveCoverageInfoToFile(coverageFile, testName2Methods);
                destroyTestProcess(processHandler);
              }
            };
            // Runs the progress task on the event dispatch thread, directly if already on it, in
            // any modality.
            GuiUtils.invokeLaterIfNeeded(prepareCoverageTask::runWithProgress, ModalityState.any());
          }
        }
      };
    } else {
      return new TestRunnerListener.Adapter() {
        @Override
        public void testingCanceled(@NotNull TestingCanceledStatus status) {
          // Without coverage, any cancel status ends the run immediately.
          destroyTestProcess(processHandler);
        }
      };
    }
  }

  @NotNull
  private ApexTestRunConfiguration getRunConfig() throws ExecutionException {
    RunnerAndConfigurationSettings settings = myEnvironment.getRunnerAndConfigurationSettings();
    // Throws ExecutionException when the environment has no settings or its configuration is not
    // an ApexTestRunConfiguration.
    if (settings == null) {
      throw new ExecutionException("No run configuration settings specified");
    }
    RunConfiguration current = settings.getConfiguration();
    ApexTestRunConfiguration runConfig = ObjectUtils.tryCast(current, ApexTestRunConfiguration.class);
    if (runConfig == null) {
      throw new ExecutionException(ApexBundle.getText("error.and.see.idea.log.hint", "Incompatible run configuration"));
    }
    return runConfig;
  }

  @NotNull
  private SMTRunnerConsoleProperties createTestConsoleProps(@NotNull ApexTestRunConfiguration runConfig) {
    // Using the framework name ties these properties and the attached console to
    // ApexUnitTestFramework.
    SMTRunnerConsoleProperties result = new SMTRunnerConsoleProperties(runConfig, getTestFrameworkName(), myEnvironment.getExecutor());

    result.setUsePredefinedMessageFilter(true);
    // setIfUndefined only supplies defaults, so a hide or scroll choice already stored by the user
    // is kept.
    result.setIfUndefined(TestConsoleProperties.HIDE_PASSED_TESTS, false);
    result.setIfUndefined(TestConsoleProperties.HIDE_IGNORED_TEST, true);
    result.setIfUndefined(TestConsoleProperties.SCROLL_TO_SOURCE, true);
    return result;
  }

  @NotNull
  private BaseTestsOutputConsoleView createAndAttachConsole(SMTRunnerConsoleProperties props, ProcessHandler processHandler) throws ExecutionException {
    BaseTestsOutputConsoleView console = SMTestRunnerConnectionUtil
      .createAndAttachConsole(getTestFrameworkName(), processHandler, props);

    // Adds an Apex stack-trace filter to the console output. The console is registered as a
    // disposable child of the project, so it is disposed with it.
    console.addMessageFilter(new ApexStacktraceFilter(myProject));
    Disposer.register(myProject, console);
    return console;
  }

  @NotNull
  private CoverageRunnerData getCoverageRunnerData() throws ExecutionException {
    // Throws ExecutionException unless the environment's runner settings are CoverageRunnerData.
    CoverageRunnerData runnerData = ObjectUtils.tryCast(myEnvironment.getRunnerSettings(), CoverageRunnerData.class);
    if (runnerData == null) {
      throw new ExecutionException(ApexBundle.getText("error.and.see.idea.log.hint", "Incompatible coverage runner data"));
    }
    return runnerData;
  }

  private void saveCoverageInfoToFile(@NotNull File coverageFile, @NotNull Map<String, List<String>> testName2Methods) {
    ApexCoverageManager manager = ApexCoverageManager.create(myProject);
    try {
      AggregatedCoverageInfo aggregatedCoverage = manager.fetchAggregatedCoverageInfo();
      PerMethodCoverageInfo perMethodCoverage = manager.fetchPerMethodCoverageInfo();
      // Per-method coverage is limited to the methods this run executed, as built from the
      // test-to-methods map.
      perMethodCoverage.setExecutedMethodFilter(ExecutedTestMethodFilter.create(testName2Methods, myProject));

      CoverageSessionFileData coverageFileData = manager.buildCoverageSessionFileData(perMethodCoverage, aggregatedCoverage);
      manager.getSerializationProvider().writeCoverageSessionFile(coverageFileData, coverageFile);
    } catch (SFException ex) {
      // A failure while fetching or building coverage is passed to handleInvalidCoverageFile with
      // the target file.
      ApexCoverageRunner.handleInvalidCoverageFile(coverageFile, ex);
    }
  }

  private static void destroyTestProcess(ProcessHandler processHandler) {
    processHandler.destroyProcess();
  }

  @NotNull
  private static File getOrCreateCoverageFile(@NotNull ApexTestRunConfiguration runConfig) throws ExecutionException {
    // Fails with ExecutionException if the configuration has no coverage settings or no coverage
    // file path. Otherwise the file is created if it does not exist yet.
    ApexCoverageEnabledConfiguration coverageConfig = ApexCoverageEnabledConfiguration.getFrom(runConfig);
    if (coverageConfig == null) {
      throw new ExecutionException("Cannot find coverage configuration for " + ApexStringUtil.quoteIfNot(runConfig.getName()));
    }
    String coverageFilePath = coverageConfig.getCoverageFilePath();
    if (coverageFilePath == null) {
      throw new ExecutionException("Coverage file path is not specified");
    }
    File coverageDataFile = new File(coverageFilePath);
    FileUtil.createIfDoesntExist(coverageDataFile);

    return coverageDataFile;
  }

  @NotNull
  private static ApexRerunFailedTestAction createRerunFailedAction(BaseTestsOutputConsoleView view,
                                                                   SMTRunnerConsoleProperties consoleProperties) {
    ApexRerunFailedTestAction result = new ApexRerunFailedTestAction(view, consoleProperties);
    // The model provider yields the results viewer only for an SMTRunnerConsoleView, otherwise
    // null.
    result.setModelProvider(() -> view instanceof SMTRunnerConsoleView ? ((SMTRunnerConsoleView)view).getResultsViewer() : null);
    return result;
  }

  @NotNull
  private static String getTestFrameworkName() {
    return ApexUnitTestFramework.getInstance().getName();
  }

  @NotNull
  public static String cutOrgPrefixIfExists(@NotNull Project project, @NotNull String testName) {
    // Only the text before the first dot is checked against the org namespace. With namespace ns,
    // "ns.MyTest" becomes "MyTest", while "other.MyTest" and "MyTest" (empty prefix) are returned
    // unchanged.
    int namespaceEndIndex = testName.indexOf(".");
    String prefix = namespaceEndIndex == -1 ? "" : testName.substring(0, namespaceEndIndex);

    return !prefix.isEmpty() && OrgNamespace.isNameEqualsTo(project, prefix)
      ? testName.substring(namespaceEndIndex + 1)
      : testName;
  }

}
