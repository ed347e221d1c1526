// Stand-in for IntelliJ Platform's RuntimeConfigurationError (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.openapi.options.ConfigurationException;

/**
 * Unlike IntelliJ, this is not a RuntimeConfigurationException here.
 */
public class RuntimeConfigurationError extends ConfigurationException {
    public RuntimeConfigurationError(String message) {
        super(message);
    }
}
