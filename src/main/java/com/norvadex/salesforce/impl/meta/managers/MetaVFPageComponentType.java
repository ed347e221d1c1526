/*
 * Exposes a "$Page" component type for Visualforce use by passing component lookups to a
 * MetaPageComponentType built for the same project, while reporting no scopes of its own.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.MetaComponentTypeBase;
import com.norvadex.salesforce.impl.meta.MetaPageComponentType;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaVFPageComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$Page";
    private final MetaPageComponentType myDelegate;

    public MetaVFPageComponentType(@NotNull final Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
        // Created once per instance, so every getComponents call asks this one delegate.
        myDelegate = new MetaPageComponentType(project);
    }

    @NotNull
    @Override
    public List<MetaComponent> getComponents() {
        return myDelegate.getComponents();
    }

    @NotNull
    @Override
    public List<MetaComponentScope> getScopes() {
        // Always empty, whatever the delegate holds.
        return Collections.emptyList();
    }
}
