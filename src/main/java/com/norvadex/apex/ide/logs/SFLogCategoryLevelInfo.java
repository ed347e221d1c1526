package com.norvadex.apex.ide.logs;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * The log level of each category that the project's executions and trace flags use.
 */
public interface SFLogCategoryLevelInfo {

    @NotNull
    static SFLogCategoryLevelInfo getInstance(@NotNull Project project) {
        // One instance per project, taken from the project's services.
        return ServiceManager.getService(project, SFLogCategoryLevelInfo.class);
    }

    @NotNull
    SFLogCategoryLevel getLogCategoryLevel(@NotNull SFLogCategory category);

    void setLogCategoryLevel(@NotNull SFLogCategory category, @NotNull SFLogCategoryLevel level);
}
