/*
 * Runs Apex tests the way the IDE does and prints what the IDE would show: the results tree, the
 * coverage view, and what test finders and the test creator produce. For a run, `configuration`
 * first turns a kind and names into an `ApexTestRunConfiguration`, through the registered
 * producers at a PSI place or by filling one in by hand. `runTests` then checks it, starts it
 * under the Run or Coverage executor, and hands the result to `finish`. `finish` waits for the
 * process and prints the tree; coverage and a Rerun Failed pass come after that. Every job looks
 * up its class by file name through `typeNamed`, and every outcome, failures included, is printed
 * to standard output rather than thrown.
 */
package host;

import com.intellij.coverage.CoverageDataManager;
import com.intellij.coverage.CoverageSuitesBundle;
import com.intellij.coverage.view.CoverageViewExtension;
import com.intellij.coverage.view.CoverageViewManager;
import com.intellij.execution.DefaultExecutionResult;
import com.intellij.execution.ExecutionException;
import com.intellij.execution.ExecutionResult;
import com.intellij.execution.Executor;
import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.configurations.RuntimeConfigurationException;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.runners.GenericProgramRunner;
import com.intellij.execution.runners.ProgramRunner;
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.SMTRunnerConsoleView;
import com.intellij.execution.ui.RunContentDescriptor;
import com.intellij.ide.util.treeView.AbstractTreeNode;
import com.intellij.lang.LanguageExtension;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiNameIdentifierOwner;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.testIntegration.TestCreator;
import com.intellij.testIntegration.TestFinder;
import com.intellij.util.ui.ColumnInfo;
import com.norvadex.apex.ApexFile;
import com.norvadex.apex.ApexLanguage;
import com.norvadex.apex.ide.testFramework.ApexTestKind;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigurationType;
import com.norvadex.apex.psi.declarations.ApexPsiTypeDeclaration;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The host's part of the Apex test jobs: it makes a run configuration from a place in the code the way the IDE's
 * "Run" context action does (through the registered configuration producers), or fills one in as a user would,
 * starts it as the Run or Coverage executor does, waits for the run's process to end and prints the results tree,
 * and the coverage view. It also runs the registered test finders and test creator. The work is the plug-in's.
 */
final class TestJobs {
    /**
     * Upper bound that `finish` passes to `waitFor` for each run or rerun; printed in seconds, so
     * 120_000 shows as "120 s".
     */
    private static final long RUN_TIMEOUT_MILLIS = 120_000;
    private final Project myProject;
    /**
     * Maps a path to its `PsiFile`; used for a suite's path and for reading back the files the
     * test creator adds.
     */
    private final Function<String, PsiFile> myFiles;

    TestJobs(Project project, Function<String, PsiFile> files) {
        myProject = project;
        myFiles = files;
    }

    /**
     * run-tests [--stop|--rerun-failed] KIND NAME...: KIND is class CLASS, method CLASS.METHOD, dir PATH, suite PATH or
     * custom CLASS[.METHOD]...; --stop stops the run as soon as it has started, as the Stop button does; --rerun-failed
     * then clicks Rerun Failed Tests on the run's console.
     */
    void runTests(List<String> args, boolean withCoverage) throws ExecutionException {
        // A flag is recognised only as the first argument, and only one of them; for ["--stop",
        // "class", "FooTest"], `rest` becomes ["class", "FooTest"], so `rest` must still hold the
        // KIND.
        boolean stop = !args.isEmpty() && args.get(0).equals("--stop");
        boolean rerunFailed = !args.isEmpty() && args.get(0).equals("--rerun-failed");
        List<String> rest = stop || rerunFailed ? args.subList(1, args.size()) : args;
        // On null, `configuration` has already printed why, so the job just ends.
        ApexTestRunConfiguration configuration = configuration(rest.get(0), rest.subList(1, rest.size()));
        if (configuration == null) return;
        System.out.println("[run configuration] " + configuration.getName() + " (" + configuration.getRunConfigState().getTestKind() + ")");
        try {
            // A configuration that fails its own check is reported and nothing is started.
            configuration.checkConfiguration();
        } catch (RuntimeConfigurationException e) {
            System.out.println("[run configuration] error: " + e.getMessage());
            return;
        }

        ExecutionResult result;
        // This Run environment has no runner; it drives the plain run and, in both modes, the
        // later Rerun Failed pass.
        Executor runExecutor = new Executor("Run");
        ExecutionEnvironment runEnvironment = new ExecutionEnvironment(runExecutor, null, () -> configuration, myProject, null);
        if (withCoverage) {
            Executor executor = new Executor("Coverage");
            // The Coverage executor goes through a runner: the first registered one whose `canRun`
            // accepts the executor id and this configuration.
            ProgramRunner<?> runner = runnerFor(executor, configuration);
            if (runner == null) {
                System.out.println("[run] no runner can run " + configuration.getName() + " with coverage");
                return;
            }
            ExecutionEnvironment environment = new ExecutionEnvironment(executor, runner, () -> configuration, myProject,
                    runner.createConfigurationData(null));
            runner.execute(environment);
            // The runner starts the run itself, so its console and process are read back from its
            // last descriptor. The wrapper built from them is not a `DefaultExecutionResult`, so a
            // coverage run has no restart actions for `rerunFailed` to find.
            RunContentDescriptor descriptor = ((GenericProgramRunner<?>) runner).getLastDescriptor();
            result = descriptor == null ? null : new ExecutionResult() {
                @Override
                public Object getExecutionConsole() {
                    return descriptor.getExecutionConsole();
                }

                @Override
                public ProcessHandler getProcessHandler() {
                    return descriptor.getProcessHandler();
                }
            };
        } else {
            // Without coverage, the configuration's state is executed directly with no program
            // runner.
            RunProfileState state = configuration.getState(runExecutor, runEnvironment);
            result = state == null ? null : state.execute(runExecutor, null);
        }
        if (result == null) {
            System.out.println("[run] nothing to run");
            return;
        }
        // `finish` blocks until the process ends, so coverage data and the rerun both see a
        // finished first run.
        finish(result, stop);
        if (withCoverage) {
            printCoverage();
        }
        if (rerunFailed) {
            // The rerun uses the plain Run executor and environment, even after a coverage run.
            rerunFailed(result, runExecutor, runEnvironment);
        }
    }

    /** Rerun Failed Tests, the restart action of the run's console: runs what its profile selects and prints the tree. */
    private void rerunFailed(ExecutionResult result, Executor executor, ExecutionEnvironment environment) throws ExecutionException {
        AbstractRerunFailedTestsAction action = null;
        // Only a `DefaultExecutionResult` carries restart actions; any other result gives an empty
        // array.
        AnAction[] restartActions = result instanceof DefaultExecutionResult ? ((DefaultExecutionResult) result).getRestartActions() : new AnAction[0];
        for (AnAction restartAction : restartActions) {
            // If several actions match, the last one in the array is used.
            if (restartAction instanceof AbstractRerunFailedTestsAction) action = (AbstractRerunFailedTestsAction) restartAction;
        }
        if (action == null) {
            System.out.println("[rerun failed] no such action on the run's console");
            return;
        }
        // A null profile is taken as "no failed tests", matching the action being disabled in the
        // IDE.
        RunProfile profile = action.getRerunProfile(environment);
        if (profile == null) {
            System.out.println("[rerun failed] disabled: no failed tests");
            return;
        }
        System.out.println("[rerun failed] " + profile.getName());
        RunProfileState state = profile.getState(executor, environment);
        ExecutionResult rerun = state == null ? null : state.execute(executor, null);
        if (rerun == null) {
            System.out.println("[rerun failed] nothing to run");
            return;
        }
        // A rerun is never stopped early; it gets the same timeout as the first run.
        finish(rerun, false);
    }

    /** Waits for the run's end (stopping it at once with stop) and prints its results tree. */
    private void finish(ExecutionResult result, boolean stop) {
        ProcessHandler handler = result.getProcessHandler();
        if (stop) {
            System.out.println("[run] stop");
            // With stop, the process is destroyed before waiting, so `waitFor` below only waits
            // for it to terminate.
            handler.destroyProcess();
        }
        // `waitFor` returns false when the process has not ended within the timeout. The process
        // is then destroyed without a second wait, and the tree is printed anyway, so some nodes
        // may still read "running".
        if (!handler.waitFor(RUN_TIMEOUT_MILLIS)) {
            System.out.println("[run] still running after " + RUN_TIMEOUT_MILLIS / 1000 + " s: stop");
            handler.destroyProcess();
        }
        System.out.println("[run] finished");
        // Only an SM runner console has a results tree. The root itself is not printed, only its
        // descendants.
        if (result.getExecutionConsole() instanceof SMTRunnerConsoleView) {
            printTree(((SMTRunnerConsoleView) result.getExecutionConsole()).getResultsViewer().getRoot(), "");
        }
    }

    /** goto-test CLASS: the tests the registered test finders find for the class. */
    void gotoTest(String className) {
        PsiElement element = typeNamed(className);
        if (element == null) return;
        // Each finder that yields a source element for the class reports on its own, so several
        // finders can print several lists.
        for (TestFinder finder : TestFinder.EP_NAME.getExtensionList()) {
            PsiElement source = finder.findSourceElement(element);
            if (source == null) continue;
            // The finder decides the direction: for a test it lists the classes under test,
            // otherwise the tests of the class.
            if (finder.isTest(element)) {
                System.out.println(className + " is a test; its classes:");
                for (PsiElement tested : finder.findClassesForTest(element)) System.out.println("  " + describe(tested));
            } else {
                System.out.println("tests of " + className + ":");
                for (PsiElement test : finder.findTestsForClass(element)) System.out.println("  " + describe(test));
            }
        }
    }

    /** create-test CLASS: the registered test creator for Apex, at the class's name in an editor. */
    void createTest(String className) {
        new EditorJobs(myProject); // what editing documents needs
        PsiElement element = typeNamed(className);
        if (element == null) return;
        PsiFile file = element.getContainingFile();
        // The caret goes to the class's name identifier when there is one, and otherwise to the
        // start of the declaration.
        PsiElement name = element instanceof PsiNameIdentifierOwner && ((PsiNameIdentifierOwner) element).getNameIdentifier() != null
                ? ((PsiNameIdentifierOwner) element).getNameIdentifier() : element;
        Editor editor = FileEditorManager.getInstance(myProject)
                .openTextEditor(new OpenFileDescriptor(myProject, file.getVirtualFile(), name.getTextRange().getStartOffset()), true);
        // The creator is looked up by the `com.intellij.testCreator` extension key for the Apex
        // language; null means none is registered.
        TestCreator creator = new LanguageExtension<TestCreator>("com.intellij.testCreator").forLanguage(ApexLanguage.INSTANCE);
        if (creator == null || !creator.isAvailable(myProject, editor, file)) {
            System.out.println("[create test] not available for " + className);
            return;
        }
        // New files are found by listing the class's own directory before and after creating; a
        // path not in the first listing counts as new, and files made elsewhere are not seen.
        List<String> before = classFiles(file.getContainingDirectory());
        creator.createTest(myProject, editor, file);
        for (String path : classFiles(file.getContainingDirectory())) {
            if (before.contains(path)) continue;
            PsiFile created = myFiles.apply(path);
            // The document is preferred because edits the creator made through it may not have
            // reached the PSI text yet.
            String text = created.getViewProvider().getDocument() != null ? created.getViewProvider().getDocument().getText() : created.getText();
            // the IDE saves the new files' documents
            try {
                com.intellij.openapi.util.io.FileUtil.writeToFile(new File(path), text);
            } catch (java.io.IOException e) {
                // A write failure is rethrown unchecked, ending the job.
                throw new IllegalStateException(e);
            }
            System.out.println("[create test] wrote " + path + ":");
            System.out.println(text);
        }
    }

    /**
     * Returns null after printing the reason when the kind is unknown or its class, method or
     * folder is not found.
     */
    @Nullable
    private ApexTestRunConfiguration configuration(String kind, List<String> names) {
        ApexTestRunConfigurationType type = ApexTestRunConfigurationType.getInstance();
        switch (kind) {
            case "class":
            case "method": {
                // A method name splits at its first dot: "FooTest.testA" gives class "FooTest" and
                // method "testA".
                String className = kind.equals("method") ? names.get(0).substring(0, names.get(0).indexOf('.')) : names.get(0);
                PsiElement type2 = typeNamed(className);
                if (type2 == null) return null;
                PsiElement location = type2;
                if (kind.equals("method")) {
                    String methodName = names.get(0).substring(names.get(0).indexOf('.') + 1);
                    location = null;
                    // `findChildrenOfType` searches all descendants, nested types included; when
                    // several methods share the name, the last one found wins.
                    for (ApexMethodDeclaration method : PsiTreeUtil.findChildrenOfType(type2, ApexMethodDeclaration.class)) {
                        if (methodName.equals(method.getName())) location = method;
                    }
                    if (location == null) {
                        System.out.println("[run configuration] no method " + names.get(0));
                        return null;
                    }
                }
                // the place is where the caret would be: on the name of the class or method
                if (location instanceof PsiNameIdentifierOwner && ((PsiNameIdentifierOwner) location).getNameIdentifier() != null) {
                    location = ((PsiNameIdentifierOwner) location).getNameIdentifier();
                }
                // The producers are tried first, as the Run context action would do.
                ApexTestRunConfiguration fromContext = fromContext(location);
                if (fromContext != null) return fromContext;
                // no producer makes one here: fill in a configuration as a user would in its editor
                System.out.println("[run configuration] no configuration from the context: filled in by hand");
                // The fallback sets the kind, the file path and, for a method, the method name,
                // then lets the configuration generate its own name.
                ApexTestRunConfiguration configuration = template(type);
                configuration.getRunConfigState().setTestKind(kind.equals("method") ? ApexTestKind.METHOD : ApexTestKind.CLASS);
                configuration.getRunConfigState().setTestFilePath(location.getContainingFile().getVirtualFile().getPath());
                if (kind.equals("method")) configuration.getRunConfigState().setMethodName(names.get(0).substring(names.get(0).indexOf('.') + 1));
                configuration.setGeneratedName();
                return configuration;
            }
            case "dir": {
                // A relative path is resolved against the project's base path.
                File path = new File(names.get(0)).isAbsolute() ? new File(names.get(0)) : new File(myProject.getBasePath(), names.get(0));
                com.intellij.openapi.vfs.VirtualFile folder = com.intellij.openapi.vfs.LocalFileSystem.getInstance().findFileByIoFile(path);
                PsiDirectory directory = folder == null ? null : PsiManager.getInstance(myProject).findDirectory(folder);
                if (directory == null) System.out.println("[run configuration] no folder " + names.get(0));
                // A folder goes only through the producers; if none makes an Apex configuration,
                // the result is null.
                return directory == null ? null : fromContext(directory);
            }
            case "suite":
                // A suite is given as a file path, resolved through `myFiles` and offered to the
                // producers with no hand-filled fallback.
                return fromContext(myFiles.apply(names.get(0)));
            case "custom": {
                ApexTestRunConfiguration configuration = template(type);
                Map<String, List<String>> classToMethods = new LinkedHashMap<>();
                // Names group by class in first-seen order: "A.m1 A.m2 B" gives {A: [m1, m2], B:
                // []}. A name without a dot adds its class with no methods, and a repeated method
                // is added twice.
                for (String name : names) {
                    int dot = name.indexOf('.');
                    String className = dot < 0 ? name : name.substring(0, dot);
                    List<String> methods = classToMethods.computeIfAbsent(className, key -> new ArrayList<>());
                    if (dot >= 0) methods.add(name.substring(dot + 1));
                }
                configuration.getRunConfigState().setTestKind(ApexTestKind.CUSTOM);
                configuration.getRunConfigState().setClassToMethodsMap(classToMethods);
                configuration.setName("Custom");
                return configuration;
            }
            default:
                System.out.println("[run configuration] unknown kind " + kind + " (class, method, dir, suite, custom)");
                return null;
        }
    }

    @NotNull
    private ApexTestRunConfiguration template(ConfigurationType type) {
        // Takes the first factory's template, cast to the Apex type; `configuration` only passes
        // the Apex test type here.
        return (ApexTestRunConfiguration) type.getConfigurationFactories()[0].createTemplateConfiguration(myProject);
    }

    /** The configuration the registered producers make for the place, the preferred one where several do. */
    @Nullable
    private ApexTestRunConfiguration fromContext(PsiElement location) {
        // `made` and `producers` stay index-aligned: entry i of each comes from the same producer.
        ConfigurationContext context = new ConfigurationContext(location);
        List<ConfigurationFromContext> made = new ArrayList<>();
        List<RunConfigurationProducer<?>> producers = new ArrayList<>();
        for (RunConfigurationProducer<?> producer : RunConfigurationProducer.EP_NAME.getExtensionList()) {
            ConfigurationFromContext configuration = producer.createConfigurationFromContext(context);
            if (configuration != null) {
                made.add(configuration);
                producers.add(producer);
            }
        }
        // A configuration is preferred only when its producer prefers it over every other made
        // one, so a lone result is always preferred. The first preferred result that is an Apex
        // test configuration is returned; a preferred one of another type is skipped.
        for (int i = 0; i < made.size(); i++) {
            boolean preferred = true;
            for (int j = 0; j < made.size(); j++) {
                if (i != j && !producers.get(i).isPreferredConfiguration(made.get(i), made.get(j))) preferred = false;
            }
            if (preferred && made.get(i).getConfiguration() instanceof ApexTestRunConfiguration) {
                System.out.println("[run configuration] made by " + producers.get(i).getClass().getSimpleName());
                return (ApexTestRunConfiguration) made.get(i).getConfiguration();
            }
        }
        return null;
    }

    @Nullable
    private static ProgramRunner<?> runnerFor(Executor executor, RunConfiguration configuration) {
        // Returns the first registered runner that accepts the executor id, or null when none
        // does.
        for (ProgramRunner<?> runner : ProgramRunner.PROGRAM_RUNNER_EP.getExtensionList()) {
            if (runner.canRun(executor.getId(), configuration)) return runner;
        }
        return null;
    }

    /**
     * Prints depth first, indenting two spaces per level. Each line gives the name, the state, a
     * duration in ms for tests only, and any error message.
     */
    private static void printTree(SMTestProxy node, String indent) {
        for (SMTestProxy child : node.getChildren()) {
            StringBuilder line = new StringBuilder(indent).append(child.getName()).append(": ").append(state(child));
            if (!child.isSuite() && child.getDuration() != null) line.append(" (").append(child.getDuration()).append(" ms)");
            if (child.getErrorMessage() != null) line.append(" - ").append(child.getErrorMessage());
            System.out.println(line);
            printTree(child, indent + "  ");
        }
    }

    private static String state(SMTestProxy node) {
        // Any state other than passed, failed or running prints as "not run".
        switch (node.getState()) {
            case PASSED: return "passed";
            case FAILED: return "failed";
            case RUNNING: return "running";
            default: return "not run";
        }
    }

    private void printCoverage() {
        // The bundle of the most recent coverage data; null when none was gathered.
        CoverageSuitesBundle bundle = CoverageDataManager.getInstance(myProject).getCurrentSuitesBundle();
        if (bundle == null) {
            System.out.println("[coverage] no coverage");
            return;
        }
        // The view is built with a fresh default `StateBean`, so no user view settings apply.
        CoverageViewExtension view = bundle.getCoverageEngine().createCoverageViewExtension(myProject, bundle, new CoverageViewManager.StateBean());
        ColumnInfo[] columns = view.createColumnInfos();
        StringBuilder header = new StringBuilder("[coverage]");
        // The header and each row list the view's columns in the same order, separated by " | ".
        for (ColumnInfo column : columns) header.append(" | ").append(column.getName());
        System.out.println(header);
        AbstractTreeNode root = view.createRootNode();
        // Only the root's direct children are printed, one row each, with every column's value for
        // that node.
        for (AbstractTreeNode node : view.getChildrenNodes(root)) {
            StringBuilder line = new StringBuilder("[coverage]");
            for (ColumnInfo column : columns) {
                @SuppressWarnings("unchecked") Object value = column.valueOf(node);
                line.append(" | ").append(value);
            }
            System.out.println(line);
        }
    }

    @Nullable
    private PsiElement typeNamed(String className) {
        // Classes are found by file name, CLASS.cls in project scope, not by the declared name.
        // The first Apex file with a top-level type wins.
        PsiFile[] files = com.intellij.psi.search.FilenameIndex.getFilesByName(myProject, className + ".cls",
                com.intellij.psi.search.GlobalSearchScope.projectScope(myProject));
        for (PsiFile file : files) {
            if (file instanceof ApexFile && ((ApexFile) file).getTopDeclaredType() != null) return ((ApexFile) file).getTopDeclaredType();
        }
        System.out.println("no class " + className);
        return null;
    }

    private static String describe(PsiElement element) {
        // Named elements show their name; others fall back to `toString()`, with the file's name
        // or "no file" added.
        String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : element.toString();
        PsiFile file = element.getContainingFile();
        return name + " (" + (file == null ? "no file" : file.getName()) + ")";
    }

    /**
     * Lists the paths of the directory's direct children only; a null directory gives an empty
     * list.
     */
    private static List<String> classFiles(PsiDirectory directory) {
        List<String> paths = new ArrayList<>();
        if (directory != null) {
            Arrays.stream(directory.getVirtualFile().getChildren()).forEach(child -> paths.add(child.getPath()));
        }
        return paths;
    }
}
