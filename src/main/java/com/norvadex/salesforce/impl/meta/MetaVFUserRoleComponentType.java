/*
 * Models the Visualforce "$UserRole" global. Its components are whatever
 * collectAvailableFieldsFromSObject yields for the "UserRole" SObject together with the
 * ManuallyCheckedField constants, and it has no scopes.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class MetaVFUserRoleComponentType extends MetaComponentTypeBase {

    /**
     * getComponents passes these constants to collectAvailableFieldsFromSObject through values(),
     * in declaration order.
     */
    private enum ManuallyCheckedField {
        Id,
        Name,
        RollupDescription,
        MayForecastManagerShare,
        LastModifiedDate,
        LastModifiedById,
        DeveloperName
    }

    private static final String NAME = "$UserRole";

    public MetaVFUserRoleComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        return collectAvailableFieldsFromSObject("UserRole", ManuallyCheckedField.values());
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        return Collections.emptyList();
    }
}
