/*
 * Visualforce component type that has a name but no components and no scopes, so a name can
 * resolve to a type that offers no members.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.MetaComponentTypeBase;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class EmptyVFMetaComponentType extends MetaComponentTypeBase {
    public EmptyVFMetaComponentType(@NotNull String name, @NotNull Project project) {
        // The use scope is always Visualforce.
        super(name, project, ComponentUseScope.VISUALFORCE);
    }

    @NotNull
    @Override
    public List<MetaComponent> getComponents() {
        // The lists are empty and immutable, so callers have nothing to iterate and cannot add to
        // them.
        return Collections.emptyList();
    }

    @NotNull
    @Override
    public List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }
}
