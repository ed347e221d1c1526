// Stand-in for IntelliJ Platform's AbstractRerunFailedTestsAction (not in the core jar): the failed tests are the defective leaves of the model's tree.
package com.intellij.execution.testframework.actions;

import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunProfile;
import com.intellij.execution.testframework.AbstractTestProxy;
import com.intellij.execution.testframework.TestConsoleProperties;
import com.intellij.execution.testframework.TestFrameworkRunningModel;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.ComponentContainer;
import com.intellij.openapi.util.Getter;
import com.intellij.execution.runners.ExecutionEnvironment;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractRerunFailedTestsAction extends AnAction {
  protected TestConsoleProperties myConsoleProperties;
  private Getter<? extends TestFrameworkRunningModel> myModelProvider;

  /**
   * The container is ignored here; IntelliJ registers the action's shortcut on the container's
   * component.
   */
  protected AbstractRerunFailedTestsAction(ComponentContainer componentContainer) {
  }

  public void init(TestConsoleProperties consoleProperties) {
    myConsoleProperties = consoleProperties;
  }

  public void setModelProvider(Getter<? extends TestFrameworkRunningModel> modelProvider) {
    myModelProvider = modelProvider;
  }

  protected List<AbstractTestProxy> getFailedTests(Project project) {
    List<AbstractTestProxy> result = new ArrayList<>();
    TestFrameworkRunningModel model = myModelProvider == null ? null : myModelProvider.get();
    if (model == null) return result;
    for (AbstractTestProxy test : model.getRoot().getAllTests()) {
      if (test.isLeaf() && test.isDefect()) result.add(test);
    }
    return result;
  }

  /** What rerunning runs: the profile this action builds for the environment, or null when nothing failed. */
  public RunProfile getRerunProfile(ExecutionEnvironment environment) {
    return getRunProfile(environment);
  }

  protected abstract MyRunProfile getRunProfile(ExecutionEnvironment environment);

  /**
   * Does nothing in this stub; in IntelliJ this action reruns the failed tests.
   */
  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  protected abstract static class MyRunProfile implements RunProfile {
    private final RunConfigurationBase myConfiguration;

    protected MyRunProfile(RunConfigurationBase configuration) {
      myConfiguration = configuration;
    }

    public abstract Module[] getModules();

    @Override
    public String getName() {
      return myConfiguration.getName();
    }
  }
}
