/*
 * Supplies the content-entries settings page for a project, and offers it only when the project
 * has at least one module.
 */
package com.norvadex.apex.ide.project.content;

import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.options.Configurable;
import com.intellij.openapi.options.ConfigurableProvider;
import com.intellij.openapi.project.Project;
import com.intellij.util.ArrayUtil;
import com.intellij.util.containers.ContainerUtil;

public class SFContentEntriesConfigurableProvider extends ConfigurableProvider {
    private final Project myProject;

    public SFContentEntriesConfigurableProvider(Project project) {
        this.myProject = project;
    }

    public boolean canCreateConfigurable() {
        // getFirstItem returns null for an empty list, so a project with zero modules gets no
        // page.
        return ContainerUtil.getFirstItem(java.util.Arrays.asList(ModuleManager.getInstance(this.myProject).getModules())) != null;
    }

    public Configurable createConfigurable() {
        return new SFContentEntriesConfigurable(this.myProject);
    }
}
