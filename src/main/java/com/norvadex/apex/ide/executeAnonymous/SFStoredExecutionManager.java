/*
 * Declares the project-level store of saved executions and of the name of the last one selected,
 * obtained as a project service.
 */
package com.norvadex.apex.ide.executeAnonymous;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SFStoredExecutionManager {
    static SFStoredExecutionManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, SFStoredExecutionManager.class);
    }

    @NotNull List<SFStoredExecution> getStoredExecutions();

    @Nullable String getLastSelectedExecutionName();

    void setStoredExecutions(@NotNull List<SFStoredExecution> executions);

    void setLastSelectedExecutionName(@NotNull String lastSelectedExecutionName);

    /**
     * In SFStoredExecutionPersistentComponent the result has empty source and is not added to the
     * stored list; callers save it through setStoredExecutions.
     */
    @NotNull SFStoredExecution createNewExecution(@NotNull String name);
}
