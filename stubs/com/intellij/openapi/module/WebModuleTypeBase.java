// Stand-in for IntelliJ Platform's WebModuleTypeBase (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;

import org.jetbrains.annotations.NotNull;

public abstract class WebModuleTypeBase<T extends ModuleBuilder> extends ModuleType<T> {
    protected WebModuleTypeBase(@NotNull String id) {
        super(id);
    }
}
