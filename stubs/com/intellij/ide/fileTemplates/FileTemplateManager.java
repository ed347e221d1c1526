// Stand-in for IntelliJ Platform's FileTemplateManager (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public abstract class FileTemplateManager {
    public static FileTemplateManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, FileTemplateManager.class);
    }

    @NotNull
    public abstract FileTemplate getInternalTemplate(@NotNull String templateName);

    @NotNull
    public abstract Properties getDefaultProperties();
}
