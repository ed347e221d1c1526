package com.norvadex.apex.ide.testFramework.runConfigProducer;

import com.intellij.execution.actions.ConfigurationContext;
import com.intellij.execution.actions.ConfigurationFromContext;
import com.intellij.execution.actions.RunConfigurationProducer;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.norvadex.apex.ide.testFramework.ApexTestConfigurationFactory;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigState;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfiguration;
import com.norvadex.apex.ide.testFramework.ApexTestRunConfigurationType;
import com.norvadex.apex.ide.testFramework.ApexUnitTestFramework;
import com.norvadex.gen.apex.psi.ApexMethodDeclaration;

import org.jetbrains.annotations.NotNull;

/**
 * Handles generating run configuration state for RunConfigurationProducers
 */
abstract class ApexBaseRunConfigProducer extends RunConfigurationProducer<ApexTestRunConfiguration> {
  protected ApexBaseRunConfigProducer() {
    super(ApexTestRunConfigurationType.getInstance());
  }

  @Override
  public final boolean isConfigurationFromContext(@NotNull ApexTestRunConfiguration configuration,
                                                  @NotNull ConfigurationContext context) {
    // A fresh template is filled from the context and its state compared with the existing one, so
    // a configuration matches only when this producer would build the same state here.
    ApexTestRunConfiguration createdFromContext = new ApexTestConfigurationFactory(ApexTestRunConfigurationType
      .getInstance())
      .createTemplateConfiguration(context.getProject());
    //noinspection unchecked
    setupConfigurationFromContext(createdFromContext, context, new Ref());
    ApexTestRunConfigState state = configuration.getRunConfigState();
    ApexTestRunConfigState stateFromContext = createdFromContext.getRunConfigState();
    // State equality alone is not enough: class and method producers can build equal class state,
    // so each producer also checks that the context is its own.
    return state.equals(stateFromContext) && isWithinExpectedContext(configuration, context);
  }

  /**
   * For each concrete RunConfigurationProducer, returns true only for that expected context
   */
  protected abstract boolean isWithinExpectedContext(@NotNull ApexTestRunConfiguration configuration,
                                                     @NotNull ConfigurationContext context);

  /**
   * Returns whether current context element is within a test method. Will return true for:
   * <ul>
   * <li>Test method declaration</li>
   * <li>Within the body of test method</li>
   * </ul>
   *
   * @param context Run configuration context
   * @return True if the context element is within a test method
   */
  protected boolean isWithinTestMethod(@NotNull ConfigurationContext context) {
    PsiElement location = context.getPsiLocation();
    if (location == null) {
      return false;
    }
    ApexMethodDeclaration testMethod = PsiTreeUtil.getParentOfType(
      location,
      ApexMethodDeclaration.class
    );
    // A method that is not a test counts as outside a test method, so the class producer stays
    // eligible there.
    return (testMethod != null) && ApexUnitTestFramework.isTestMethod(testMethod);
  }

  /**
   * Returns false only against the method producer, so a test method run wins over class,
   * directory or suite runs for the same location.
   */
  public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
    // Test method producer is always more specific, pick it over any other producers, e.g. test class
    // Note: this MUST be checked against RC producer class, not RC type, otherwise you will always be preferred
    // because all apex test RCs use the same RC type (ApexTestRunConfigurationType)
    return !other.isProducedBy(ApexTestMethodRunConfigProducer.class);
  }

}
