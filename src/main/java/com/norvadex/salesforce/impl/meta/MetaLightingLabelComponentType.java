/*
 * Exposes the project labels and the bundled site labels under "$Label" for Lightning use. Both
 * sets are fetched from a private MetaLabelComponentType delegate. No components are offered at
 * top level, so every label is reached through a scope. A "c" scope is always returned, and an
 * org-namespace scope is returned when a prefix is configured. Both scopes get project labels
 * followed by site labels.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.cloud.authentication.SFCredentialsService;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaLightingLabelComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$Label";

    private final MetaLabelComponentType myDelegate;
    private final Project myProject;


    public MetaLightingLabelComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.LIGHTNING);
        myProject = project;
        // The delegate's cached site scope is not used here: getScopes calls readSiteLabels
        // directly, so each call reads the XML resource again.
        myDelegate = new MetaLabelComponentType(project);
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        return Collections.emptyList();
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        String orgNamespacePrefix = SFCredentialsService.getInstance(myProject).getNamespacePrefix();
        MetaComponentScopeImpl orgScope = orgNamespacePrefix == null ? null : new MetaComponentScopeImpl(orgNamespacePrefix);

        MetaComponentScopeImpl cScope = new MetaComponentScopeImpl("c");

        // Both lists are fetched once per call, and the same component objects are added to both
        // scopes.
        List<MetaComponent> orgComponents = myDelegate.getOrgComponents();
        List<MetaComponent> builtinComponents = myDelegate.readSiteLabels();
        if (orgScope != null) {
            orgScope.addComponents(orgComponents);
            orgScope.addComponents(builtinComponents);
        }

        cScope.addComponents(orgComponents);
        cScope.addComponents(builtinComponents);

        // The org scope, when present, comes before the "c" scope.
        return ContainerUtil.addAllNotNull(new ArrayList<>(), orgScope, cScope);
    }

}
