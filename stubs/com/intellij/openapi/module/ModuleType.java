// Stand-in for IntelliJ Platform's ModuleType (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.ide.util.projectWizard.ModuleBuilder;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;

public abstract class ModuleType<T extends ModuleBuilder> {
    private final String myId;

    protected ModuleType(@NotNull String id) {
        myId = id;
    }

    @NotNull
    public final String getId() {
        return myId;
    }

    @NotNull
    public abstract T createModuleBuilder();

    @NotNull
    public abstract String getName();

    @NotNull
    public abstract String getDescription();

    public abstract Icon getNodeIcon(boolean isOpened);

    /** The type of the module, by the type id its manager keeps for it. */
    public static ModuleType get(@NotNull Module module) {
        return ModuleTypeManager.getInstance().findByID(ModuleManagerTypes.typeId(module));
    }
}
