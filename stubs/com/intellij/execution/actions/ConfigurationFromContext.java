// Stand-in for IntelliJ Platform's ConfigurationFromContext (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.actions;

import com.intellij.execution.configurations.RunConfiguration;

public class ConfigurationFromContext {
  private final RunConfiguration myConfiguration;
  private final RunConfigurationProducer<?> myProducer;

  public ConfigurationFromContext(RunConfiguration configuration, RunConfigurationProducer<?> producer) {
    myConfiguration = configuration;
    myProducer = producer;
  }

  public RunConfiguration getConfiguration() {
    return myConfiguration;
  }

  public boolean isProducedBy(Class<? extends RunConfigurationProducer> producerClass) {
    return producerClass.isInstance(myProducer);
  }
}
