// Stand-in for IntelliJ Platform's FileTemplateManager (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.fileTemplates;

import com.intellij.ide.fileTemplates.impl.FileTemplateManagerImpl;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.util.Properties;

import org.jetbrains.annotations.NotNull;

public abstract class FileTemplateManager {
    /** The project's manager, else one over the templates in the plug-ins' resources. */
    public static FileTemplateManager getInstance(@NotNull Project project) {
        FileTemplateManager manager = ServiceManager.getService(project, FileTemplateManager.class);
        return manager != null ? manager : new FileTemplateManagerImpl(project);
    }

    @NotNull
    public abstract FileTemplate getInternalTemplate(@NotNull String templateName);

    @NotNull
    public abstract Properties getDefaultProperties();

    @NotNull
    public abstract FileTemplate getCodeTemplate(@NotNull String templateName);
}
