package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.meta.apex.MetaDynamicComponent;

import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Service to provide dynamic components of current SF project
 */
public abstract class SFDynamicComponentsProvider {

    /**
     * Project-level service; the result depends on the service registered for the project.
     */
    public static SFDynamicComponentsProvider getInstance(Project project) {
        return ServiceManager.getService(project, SFDynamicComponentsProvider.class);
    }


    /**
     * Provide components that available in Salesforce Organization
     *
     * @return the list of components
     */
    public abstract @NotNull List<MetaDynamicComponent> getOrgComponents();


    /**
     * Provide Salesforce built-in components to be resolved as dynamic components (e.g. system objects, fields)
     *
     * @return the list of components
     */
    public abstract List<MetaDynamicComponent> getBuiltInComponents();
}
