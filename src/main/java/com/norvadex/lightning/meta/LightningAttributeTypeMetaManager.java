/*
 * Builds the project's full meta manager for Lightning attribute types from four root managers:
 * Aura types, Lightning built-ins, sObjects with namespaces hidden, and managed classes. Each one
 * is fetched as a project service whenever the list is built.
 */
package com.norvadex.lightning.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.NewFullMetaManager;
import com.norvadex.salesforce.client.impl.NewManagedClassesMetaManager;
import com.norvadex.salesforce.meta.RootMetaManager;

import java.util.Arrays;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class LightningAttributeTypeMetaManager extends NewFullMetaManager {
    public static LightningAttributeTypeMetaManager getLightningInstance(@NotNull Project project) {
        return ServiceManager.getService(project, LightningAttributeTypeMetaManager.class);
    }

    public LightningAttributeTypeMetaManager(@NotNull Project project){
        super(project);
    }

    @Override
    protected List<RootMetaManager> doGetManagers() {
        // The list is fixed-size and is rebuilt on every call, always in the order Aura,
        // built-ins, sObjects, managed classes.
        return Arrays.asList(
                AuraMetaManager.getInstance(getProject()),
                LightningBuiltinMetaManager.getInstance(getProject()),
                SObjectWONamespacesMetaManager.getInstanceWONamespaces(getProject()),
                NewManagedClassesMetaManager.getInstance(getProject())
        );
    }
}
