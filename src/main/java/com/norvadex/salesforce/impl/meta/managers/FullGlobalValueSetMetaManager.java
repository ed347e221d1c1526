/*
 * Project service that acts as the full manager for global value sets, with the project's
 * GlobalValueSetMetaManager service as its only child manager.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class FullGlobalValueSetMetaManager extends NewFullMetaManager {
    public static FullGlobalValueSetMetaManager getInstance(@NotNull Project project) {
        // Fetches the project-level service, so this class must be registered as a project
        // service.
        return ServiceManager.getService(project, FullGlobalValueSetMetaManager.class);
    }

    public FullGlobalValueSetMetaManager(@NotNull Project project) {
        super(project);
    }

    @Override
    protected List<RootMetaManager> doGetManagers() {
        // Builds a new one-element immutable list on each call.
        return Collections.singletonList(GlobalValueSetMetaManager.getInstance(getProject()));
    }
}
