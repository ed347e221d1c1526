/*
 * Exposes the Visualforce "$Label" global as a component type by forwarding to a
 * MetaLabelComponentType built for the same project. Components come from that delegate unchanged,
 * but only its site scope is offered.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.MetaComponentTypeBase;
import com.norvadex.salesforce.impl.meta.MetaLabelComponentType;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaVFLabelComponentType extends MetaComponentTypeBase {

    private static final String NAME = "$Label";

    private final MetaLabelComponentType myDelegate;

    public MetaVFLabelComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
        myDelegate = new MetaLabelComponentType(project);
    }

    @Override
    @NotNull
    public List<MetaComponent> getComponents() {
        return myDelegate.getComponents();
    }

    @Override
    @NotNull
    public List<MetaComponentScope> getScopes() {
        // Returns a single scope, the delegate's site scope, rather than any other scopes the
        // delegate may have.
        return Collections.singletonList(myDelegate.getSiteScope());
    }
}
