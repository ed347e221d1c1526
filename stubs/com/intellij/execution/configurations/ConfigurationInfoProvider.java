// Stand-in for IntelliJ Platform's ConfigurationInfoProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configurations;

public interface ConfigurationInfoProvider {
}
