/*
 * Project service that holds a fixed registry of component types for Visualforce and Lightning
 * lookups. The constructor fills one list with the specific page, label, resource and Visualforce
 * global types, then adds one empty type for each name in EMPTY_VF_GLOBAL_VARIABLE_NAMES. Every
 * lookup scans that list in insertion order.
 */
package com.norvadex.salesforce.impl.meta.managers;

import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.util.containers.ContainerUtil;
import com.norvadex.salesforce.impl.meta.MetaLabelComponentType;
import com.norvadex.salesforce.impl.meta.MetaLightingLabelComponentType;
import com.norvadex.salesforce.impl.meta.MetaPageComponentType;
import com.norvadex.salesforce.impl.meta.MetaResourceComponentType;
import com.norvadex.salesforce.impl.meta.MetaVFApiComponentType;
import com.norvadex.salesforce.impl.meta.MetaVFCurrentPageComponentType;
import com.norvadex.salesforce.impl.meta.MetaVFPermissionComponentType;
import com.norvadex.salesforce.impl.meta.MetaVFSetupComponentType;
import com.norvadex.salesforce.impl.meta.MetaVFUserComponentType;
import com.norvadex.salesforce.impl.meta.MetaVFUserRoleComponentType;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.MetaComponentManager;
import com.norvadex.salesforce.meta.apex.MetaComponentType;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class MetaComponentManagerImpl implements MetaComponentManager {
    public static MetaComponentManager getInstance(Project project) {
        return ServiceManager.getService(project, MetaComponentManager.class);
    }

    // VisualForce global variables that are registered without any components
    private static final String[] EMPTY_VF_GLOBAL_VARIABLE_NAMES = {
            "$Action",
            "$Asset",
            "$Cache",
            "$Component",
            "$ComponentLabel",
            "$FieldSet",
            "$Network",
            "$ObjectType",
            "$Organization",
            "$Profile",
            "$SControl",
            "$Site",
            "$System"
    };

    /**
     * Only the constructor fills this list: 13 specific types plus 13 empty ones, 26 entries in
     * all.
     */
    private final List<MetaComponentType> myComponentTypes = new ArrayList<>();

    public MetaComponentManagerImpl(Project project) {
        myComponentTypes.add(new MetaPageComponentType(project));
        myComponentTypes.add(new MetaLabelComponentType(project));
        // Resources are registered twice, once per use scope, so a lookup by name alone would find
        // two; the scope decides which one matches.
        myComponentTypes.add(new MetaResourceComponentType(project, ComponentUseScope.LIGHTNING));
        myComponentTypes.add(new MetaResourceComponentType(project, ComponentUseScope.VISUALFORCE));
        myComponentTypes.add(new MetaVFLabelComponentType(project));
        myComponentTypes.add(new MetaLightingLabelComponentType(project));
        myComponentTypes.add(new MetaVFPageComponentType(project));
        myComponentTypes.add(new MetaVFUserComponentType(project));
        myComponentTypes.add(new MetaVFUserRoleComponentType(project));
        myComponentTypes.add(new MetaVFPermissionComponentType(project));
        myComponentTypes.add(new MetaVFSetupComponentType(project));
        myComponentTypes.add(new MetaVFApiComponentType(project));
        myComponentTypes.add(new MetaVFCurrentPageComponentType(project));

        // These are added last, so if one of these names matched a specific type with the same
        // scope, the specific type would win in findComponentTypeByName.
        for (String name : EMPTY_VF_GLOBAL_VARIABLE_NAMES) {
            myComponentTypes.add(new EmptyVFMetaComponentType(name, project));
        }
    }

    @Override
    @Nullable
    public MetaComponentType findComponentTypeByName(@Nullable String name, @NotNull ComponentUseScope useScope) {
        // Both the scope and the name must match, the name ignoring case. The first match in list
        // order is returned, and no match gives null.
        return ContainerUtil.find(myComponentTypes, type -> useScope == type.getUseScope() && StringUtil.equalsIgnoreCase(name, type.getName()));
    }

    @Override
    public List<MetaComponentType> getComponentTypesByNamespace(final String namespace) {
        // Collects into a new list every type whose namespace equals the argument ignoring case;
        // an empty result means no type has that namespace.
        return ContainerUtil.findAll(myComponentTypes, new Condition<MetaComponentType>() {
            @Override
            public boolean value(MetaComponentType type) {
                return StringUtil.equalsIgnoreCase(namespace, type.getNamespace());
            }
        });
    }

    @Override
    public List<MetaComponentType> getComponentTypes() {
        // Returns the internal list itself, not a copy, so a caller that changes it also changes
        // what later lookups see.
        return myComponentTypes;
    }
}
