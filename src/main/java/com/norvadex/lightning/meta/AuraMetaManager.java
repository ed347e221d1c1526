/*
 * Registers two Aura types, Component and ComponentDefRef, in a per-project root meta manager. The
 * Lightning attribute-type full manager lists this manager among its sources.
 */
package com.norvadex.lightning.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.client.impl.NewRootMetaManager;
import com.norvadex.salesforce.impl.meta.MetaApexClassImpl;

import org.jetbrains.annotations.NotNull;

public class AuraMetaManager extends NewRootMetaManager {

    @NotNull
    public static AuraMetaManager getInstance(@NotNull Project project) {
        // Returns the project-level service instance instead of building a new manager.
        return ServiceManager.getService(project, AuraMetaManager.class);
    }

    public AuraMetaManager(LightningAttributeTypeMetaManager fullManager) {
        super(fullManager);
        registerType(new MetaApexClassImpl("Component", "Aura", null));
        registerType(new MetaApexClassImpl("ComponentDefRef", "Aura", null));
    }

}
