/*
 * Describes the Visualforce "$CurrentPage" global with three members: Name and URL as String
 * fields, and parameters as a page-request member typed "ANY TYPE". A new list is built on each
 * call to getComponents, and the type has no scopes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaVFCurrentPageComponentType extends MetaComponentTypeBase {
    private static String NAME = "$CurrentPage";

    public MetaVFCurrentPageComponentType(@NotNull Project project) {
        // Unlike the $Api type, this passes an extra null argument to the base constructor ahead
        // of the use scope.
        super(NAME, project, null, ComponentUseScope.VISUALFORCE);
    }

    @NotNull
    @Override
    public List<MetaComponent> getComponents() {
        List<MetaComponent> result = new ArrayList<MetaComponent>();
        result.add(createComponentAndSetupManager("Name", "String", MetaComponent.Kind.FIELD));
        result.add(createComponentAndSetupManager("URL", "String", MetaComponent.Kind.FIELD));
        // Only parameters uses the PAGE_REQUEST kind; Name and URL are plain fields.
        result.add(createComponentAndSetupManager("parameters", "ANY TYPE", MetaComponent.Kind.PAGE_REQUEST));
        return result;
    }

    @NotNull
    @Override
    public List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }
}
