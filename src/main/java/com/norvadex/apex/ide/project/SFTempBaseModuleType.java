/*
 * Abstract module type that only passes its id to ModuleType, typed by its module builder class.
 */
package com.norvadex.apex.ide.project;

import com.intellij.ide.util.projectWizard.ModuleBuilder;
import com.intellij.openapi.module.ModuleType;

import org.jetbrains.annotations.NotNull;

abstract class SFTempBaseModuleType<T extends ModuleBuilder> extends ModuleType<T> {
    protected SFTempBaseModuleType(@NotNull String id) {
        super(id);
    }
}
