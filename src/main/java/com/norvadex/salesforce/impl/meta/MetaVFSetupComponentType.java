/*
 * Models the Visualforce "$Setup" global, which offers no direct components, only scopes. It takes
 * the SObjects read from sources whose settings type is "Hierarchy" and hands each one to the meta
 * adapter together with two converters. One converter turns the SObject into scopes named after
 * its valid names, and the other turns each field into field components. The collection returned
 * for each SObject is flattened into one list.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.NotNullFunction;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.MetaSObject;
import com.norvadex.salesforce.meta.apex.components.MetaComponentScope;
import com.norvadex.salesforce.meta.apex.components.MetaSObjectField;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class MetaVFSetupComponentType extends MetaComponentTypeBase {
    private static final String NAME = "$Setup";
    /**
     * Compared to getSettingsType() ignoring case, so "hierarchy" matches too; SObjects with any
     * other settings type are left out of getScopes.
     */
    private static final String HIERARCHY_CUSTOM_SETTINGS_TYPE = "Hierarchy";

    public MetaVFSetupComponentType(@NotNull Project project) {
        super(NAME, project, ComponentUseScope.VISUALFORCE);
    }

    @Override
    public @NotNull List<MetaComponent> getComponents() {
        // Everything reachable under $Setup comes through getScopes, so there are no top-level
        // components.
        return Collections.emptyList();
    }

    @Override
    public @NotNull List<MetaComponentScope> getScopes() {
        return SObjectSourceManager.getInstance(getProject())
                .getSObjectsFromSources()
                .stream()
                .filter(sObject -> StringUtil.equalsIgnoreCase(HIERARCHY_CUSTOM_SETTINGS_TYPE, sObject.getSettingsType()))
                .map(sObject -> getPsiMetaAdapter()
                        .adoptSObjectToGlobalSettings(sObject, new MySObjectConverter(), new MyFieldConverter()))
                .flatMap(Collection::stream)
                .collect(Collectors.toList());
    }

    /**
     * Turns one field into one component per name from getValidNamesFor. Every component has kind
     * FIELD and the same type string.
     */
    private class MyFieldConverter implements NotNullFunction<MetaSObjectField, List<MetaComponent>> {
        @Override
        public @NotNull List<MetaComponent> fun(@NotNull final MetaSObjectField field) {
            // A field whose type string is null is typed as "Object".
            final String fieldType = StringUtil.notNullize(field.getTypeString(), "Object");
            final MetaComponent.Kind fieldKind = MetaComponent.Kind.FIELD;

            return MetaSObjectField.getValidNamesFor(field)
                    .stream()
                    .map(name -> createComponentAndSetupManager(name, fieldType, fieldKind))
                    .collect(Collectors.toList());
        }
    }

    /**
     * Produces one scope per valid name of the SObject, so an SObject with two valid names yields
     * two scopes.
     */
    private static class MySObjectConverter implements NotNullFunction<MetaSObject, List<MetaComponentScope>> {
        @Override
        public @NotNull List<MetaComponentScope> fun(@NotNull final MetaSObject sObject) {
            return MetaSObject.getValidNamesFor(sObject)
                    .stream()
                    .map(MetaComponentScopeImpl::new)
                    .collect(Collectors.toList());
        }
    }
}
