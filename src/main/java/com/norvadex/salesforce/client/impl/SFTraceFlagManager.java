/*
 * Project-level service contract for enabling debug trace flags for a limited time and updating
 * the developer console debug level. Implementations come from the project's service registry
 * through getInstance, and both operations report failures as SFException.
 */
package com.norvadex.salesforce.client.impl;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.apex.ide.logs.SFLogCategoryLevelInfo;
import com.norvadex.salesforce.util.SFException;
import com.sforce.soap.tooling.sobject.DebugLevel;

import org.jetbrains.annotations.NotNull;

public interface SFTraceFlagManager {

    @NotNull
    static SFTraceFlagManager getInstance(@NotNull Project project) {
        return ServiceManager.getService(project, SFTraceFlagManager.class);
    }

    void activateTraceFlagForNextSeconds(@NotNull Integer durationInSeconds, @NotNull SFLogCategoryLevelInfo levelInfo) throws SFException;

    @NotNull
    DebugLevel updateDevConsoleDebugLevel(@NotNull SFLogCategoryLevelInfo logLevel) throws SFException;
}
