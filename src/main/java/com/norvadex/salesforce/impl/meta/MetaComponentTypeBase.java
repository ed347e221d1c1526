/*
 * Base for component types bound to one project, with an optional namespace and a use scope.
 * Project-level services such as the short-name cache, the PSI adapter and the meta managers are
 * looked up through the stored project. Subclasses build their components with a builtin manager
 * already attached. collectAvailableFieldsFromSObject turns an SObject's fields into FIELD
 * components. It makes a field available in completion only when its name matches one of the given
 * enum constants.
 */
package com.norvadex.salesforce.impl.meta;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.text.StringUtil;
import com.norvadex.apex.adapters.ApexPsiMetaAdapterManager;
import com.norvadex.apex.stubs.indices.ApexShortNamesCache;
import com.norvadex.salesforce.client.impl.NewBuiltinMetaManager;
import com.norvadex.salesforce.client.impl.NewSobjectMetaManager;
import com.norvadex.salesforce.impl.meta.util.ComponentUseScope;
import com.norvadex.salesforce.meta.apex.MetaComponent;
import com.norvadex.salesforce.meta.apex.MetaComponentType;
import com.norvadex.salesforce.meta.apex.MetaSObject;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class MetaComponentTypeBase extends MetaApexEntityImpl implements MetaComponentType {

    protected MetaComponentTypeBase(@NotNull String name, @NotNull Project project, @NotNull ComponentUseScope useScope) {
        this(name, project, null, useScope);
    }

    protected MetaComponentTypeBase(@NotNull String name, @NotNull Project project, @Nullable String namespace, @NotNull ComponentUseScope useScope) {
        super(name);
        myProject = project;
        myNamespace = namespace;
        myUseScope = useScope;
    }

    @NotNull
    protected MetaComponentImpl createComponentAndSetupManager(@NotNull String name, @NotNull String type, MetaComponent.Kind kind) {
        final MetaComponentImpl component = new MetaComponentImpl(name, type, kind);
        component.setManager(NewBuiltinMetaManager.getInstance(getProject()));
        return component;
    }

    @NotNull
    protected final ApexShortNamesCache getShortNamesCache() {
        return ApexShortNamesCache.getInstance(myProject);
    }

    @NotNull
    protected final ApexPsiMetaAdapterManager getPsiMetaAdapter() {
        return ApexPsiMetaAdapterManager.getInstance(myProject);
    }

    @NotNull
    protected final Project getProject() {
        return this.myProject;
    }

    @Nullable
    @Override
    public String getNamespace() {
        return myNamespace;
    }

    @NotNull
    @Override
    public String getPresentableText() {
        // Every subclass reports the same label unless it overrides this method.
        return "Global Variable";
    }

    @NotNull
    @Override
    public ComponentUseScope getUseScope() {
        return myUseScope;
    }

    @NotNull
    protected List<MetaComponent> collectAvailableFieldsFromSObject(@NotNull String sObjectName, @NotNull Enum[] manuallyCheckedNames) {
        // An unknown SObject name gives an empty list instead of null.
        final MetaSObject sObject = NewSobjectMetaManager.getInstance(myProject).findSObjectByName(sObjectName);
        if (sObject == null) {
            return Collections.emptyList();
        }
        // Say Account has the fields Name and Id, and the given constants hold NAME: the Name
        // component is available in completion, while Id is built but marked unavailable.
        return sObject.getFields().stream().
                map(field -> new MetaComponentImpl(field.getName(), field.getTypeString(), MetaComponent.Kind.FIELD).
                        setManager(NewBuiltinMetaManager.getInstance(myProject))).
                peek(component -> {
                    final String name = component.getName();
                    // A component with a null name is never offered in completion.
                    component.setAvailableInCompletion(name != null && isManuallyChecked(name, manuallyCheckedNames));
                }).
                collect(Collectors.toList());
    }

    private static boolean isManuallyChecked(@NotNull String name, @NotNull Enum[] manuallyCheckedNames) {
        // Only the constant's name() is compared, ignoring case, so the constant NAME matches the
        // field Name.
        return Arrays.stream(manuallyCheckedNames).anyMatch(checked -> StringUtil.equalsIgnoreCase(checked.name(), name));
    }

    @NotNull
    private final Project myProject;
    @Nullable
    private final String myNamespace;
    @NotNull
    private ComponentUseScope myUseScope;
}
