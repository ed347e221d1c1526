/*
 * Reruns only the failed Apex tests from a finished test console. getRunProfile collects the
 * failed proxies and, when the console's configuration is an ApexTestRunConfiguration, wraps both
 * in RerunFailedProfile. Its getState groups failing leaf tests by class and resolves one file per
 * class through the configuration's name-to-path map. It then starts an ApexTestRunProfileState
 * with those groups.
 */
package com.norvadex.apex.ide.testFramework;

import com.intellij.execution.ExecutionException;
import com.intellij.execution.Executor;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.configurations.RunProfileState;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.actions.AbstractRerunFailedTestsAction;
import com.intellij.execution.testframework.sm.runner.SMTestProxy;
import com.intellij.execution.testframework.sm.runner.ui.TestsPresentationUtil;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.ui.ComponentContainer;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.util.containers.ContainerUtil;
import com.intellij.util.containers.hash.HashMap;
import com.norvadex.apex.ApexBundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ApexRerunFailedTestAction
        extends AbstractRerunFailedTestsAction {

    protected ApexRerunFailedTestAction(@NotNull final ComponentContainer componentContainer, @NotNull final TestConsoleProperties consoleProperties) {
        super(componentContainer);
        // init stores the console properties in myConsoleProperties, which getRunProfile reads to
        // find the configuration to rerun.
        this.init(consoleProperties);
    }

    @Nullable
    @Override
    protected MyRunProfile getRunProfile(@NotNull final ExecutionEnvironment environment) {
        final List<AbstractTestProxy> failedTests = this.getFailedTests(environment.getProject());
        // When nothing failed, or the list is unavailable, no rerun profile is produced.
        if (failedTests == null || failedTests.isEmpty()) {
            return null;
        }
        final RunProfile profile = this.myConsoleProperties.getConfiguration();
        // Any other configuration type yields null, so reruns apply only to Apex test
        // configurations.
        final ApexTestRunConfiguration config = (profile instanceof ApexTestRunConfiguration) ? ((ApexTestRunConfiguration) profile) : null;
        return (config != null) ? new RerunFailedProfile(config, failedTests) : null;
    }

    private static class RerunFailedProfile
            extends MyRunProfile {
        private final List<AbstractTestProxy> myFailedTests;
        private final ApexTestRunConfiguration myConfiguration;

        public RerunFailedProfile(@NotNull final ApexTestRunConfiguration config, @NotNull final List<AbstractTestProxy> failedTests) {
            super(config);
            this.myFailedTests = failedTests;
            this.myConfiguration = config;
        }

        @NotNull
        public Module[] getModules() {
            // No modules are reported here; the module is chosen in getState from the resolved
            // test files.
            return Module.EMPTY_ARRAY;
        }

        @Nullable
        public RunProfileState getState(@NotNull final Executor executor, @NotNull final ExecutionEnvironment environment) throws ExecutionException {
            // Maps each test class name to its failing method names. For example, failures A.m1,
            // A.m2 and B.m1 give {A: [m1, m2], B: [m1]}, and testFiles holds A's file and then
            // B's.
            final Map<String, List<String>> testName2MethodsToRun = (Map<String, List<String>>) new HashMap();
            final List<VirtualFile> testFiles = new ArrayList<VirtualFile>();
            final Map<String, String> testNames2Files = this.myConfiguration.getTestNames2FilesPath();
            for (final AbstractTestProxy each : this.myFailedTests) {
                if (false == each instanceof SMTestProxy) {
                    continue;
                }
                final SMTestProxy smProxy = (SMTestProxy) each;
                // Only failed leaf tests are rerun; suites, inner nodes and passed tests are
                // skipped.
                if (smProxy.isSuite() || !smProxy.isLeaf() || smProxy.isPassed()) {
                    continue;
                }
                final SMTestProxy parent = smProxy.getParent();
                final String testClassName = parent.getName();
                // The parent's name is taken as the class name. When the parent is not a suite,
                // the test's own name must start with it: under a non-suite parent 'AccountTest',
                // a test named 'AccountTest.insert' is kept and one named 'insert' is skipped.
                if (!parent.isSuite() && !StringUtil.startsWith(smProxy.getName(), testClassName)) {
                    continue;
                }
                final String methodName = TestsPresentationUtil.getPresentableName(smProxy);
                // The first failing method of a class creates its list and resolves its file once,
                // so testFiles holds each class's file a single time. A class with no mapped path,
                // or whose file can't be found, aborts the whole rerun with an ExecutionException.
                if (testName2MethodsToRun.containsKey(testClassName)) {
                    testName2MethodsToRun.get(testClassName).add(methodName);
                } else {
                    testName2MethodsToRun.put(testClassName, ContainerUtil.newArrayList(methodName));
                    final String filePath = testNames2Files.get(testClassName);
                    if (filePath == null) {
                        final String file = "Test file for '" + testClassName + "'";
                        throw new ExecutionException(ApexBundle.getText("ApexTestRunConfiguration.not.specified", file));
                    }
                    final VirtualFile file = ApexTestRunConfiguration.findFileByPath(filePath);
                    if (file == null) {
                        throw new ExecutionException(ApexBundle.getText("ApexTestRunConfiguration.not.found", "File", filePath));
                    }
                    testFiles.add(file);
                }
            }
            // Every failed proxy was filtered out, so there is nothing to run.
            if (testName2MethodsToRun.isEmpty()) {
                return null;
            }
            // The module comes from getCheckedModule over the collected files and is passed along
            // with the class-to-methods map.
            return new ApexTestRunProfileState(environment, new SFTestRunConfigContext(testName2MethodsToRun, testFiles, ApexTestRunConfiguration.getCheckedModule(environment.getProject(), testFiles)));
        }
    }
}
