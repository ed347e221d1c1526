// Stand-in for IntelliJ Platform's RunConfigurationProducer (not in the core jar): createConfigurationFromContext fills a template configuration of
// the producer's type from the context.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.util.Ref;
import com.intellij.psi.PsiElement;

/**
 * createConfigurationFromContext here fills a fresh template from the first factory and drops the
 * element left in the Ref, unlike the platform, which clones the project's template settings and
 * keeps that source element.
 */
public abstract class RunConfigurationProducer<T extends RunConfiguration> {
  public static final ExtensionPointName<RunConfigurationProducer> EP_NAME = ExtensionPointName.create("com.intellij.runConfigurationProducer");

  private final ConfigurationFactory myFactory;

  protected RunConfigurationProducer(ConfigurationType configurationType) {
    myFactory = configurationType.getConfigurationFactories()[0];
  }

  public ConfigurationFactory getConfigurationFactory() {
    return myFactory;
  }

  protected abstract boolean setupConfigurationFromContext(T configuration, ConfigurationContext context, Ref<PsiElement> sourceElement);

  public abstract boolean isConfigurationFromContext(T configuration, ConfigurationContext context);

  public boolean isPreferredConfiguration(ConfigurationFromContext self, ConfigurationFromContext other) {
    return true;
  }

  public ConfigurationFromContext createConfigurationFromContext(ConfigurationContext context) {
    @SuppressWarnings("unchecked") T configuration = (T)myFactory.createTemplateConfiguration(context.getProject());
    Ref<PsiElement> sourceElement = new Ref<>(context.getPsiLocation());
    return setupConfigurationFromContext(configuration, context, sourceElement) ? new ConfigurationFromContext(configuration, this) : null;
  }
}
