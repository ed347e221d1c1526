/*
 * A project service that narrows the full metadata manager to three sources: built-in, SObject and
 * managed-class metadata. Each source is fetched for the same project.
 */
package com.norvadex.visualforce.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewManagedClassesMetaManager;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class VisualforceAttributeTypeMetaManager extends NewFullMetaManager {

    /**
     * Looks up the instance registered as a project service, so each project has its own.
     */
    public static VisualforceAttributeTypeMetaManager getVisualforceInstance(@NotNull Project project) {
        return ServiceManager.getService(project, VisualforceAttributeTypeMetaManager.class);
    }

    public VisualforceAttributeTypeMetaManager(@NotNull Project project) {
        super(project);
    }

    @Override
    protected List<RootMetaManager> doGetManagers() {
        // Builds a fresh list on each call, and the parent class receives the managers in this
        // order.
        return Arrays.asList(NewBuiltinMetaManager.getInstance(getProject()),
                        NewSobjectMetaManager.getInstance(getProject()),
                        NewManagedClassesMetaManager.getInstance(getProject()));
    }
}
