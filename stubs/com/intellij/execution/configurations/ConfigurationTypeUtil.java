// Stand-in for IntelliJ Platform's ConfigurationTypeUtil (not in the core jar): looks the type up among the registered configuration types.
package com.intellij.execution.configurations;

public class ConfigurationTypeUtil {
  public static <T extends ConfigurationType> T findConfigurationType(Class<T> configurationTypeClass) {
    for (ConfigurationType type : ConfigurationType.CONFIGURATION_TYPE_EP.getExtensionList()) {
      if (configurationTypeClass.isInstance(type)) {
        return configurationTypeClass.cast(type);
      }
    }
    throw new AssertionError("Configuration type not registered: " + configurationTypeClass.getName());
  }
}
