/*
 * Adds a "Project Structure" settings page with no help topic that the base class organizes by
 * module, building one SFContentEntriesModuleConfigurable for each module; the
 * NonDefaultProjectConfigurable marker keeps it off the default project's settings.
 */
package com.norvadex.apex.ide.project.content;

import com.intellij.application.options.ModuleAwareProjectConfigurable;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.NonDefaultProjectConfigurable;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public class SFContentEntriesConfigurable extends ModuleAwareProjectConfigurable implements NonDefaultProjectConfigurable {
    public SFContentEntriesConfigurable(Project project) {
        super(project, "Project Structure", null);
    }

    @Override
    @NotNull
    protected Configurable createModuleConfigurable(Module module) {
        return new SFContentEntriesModuleConfigurable(module);
    }
}
