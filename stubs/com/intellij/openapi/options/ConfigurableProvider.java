// Stand-in for IntelliJ Platform's ConfigurableProvider (not in the core jar): only the members this plug-in calls or implements.
package com.intellij.openapi.options;

import org.jetbrains.annotations.Nullable;

public abstract class ConfigurableProvider {
    @Nullable
    public abstract Configurable createConfigurable();

    public boolean canCreateConfigurable() {
        return true;
    }
}
