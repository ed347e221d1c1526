// Stand-in for IntelliJ Platform's ModuleTypeManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.application.ApplicationManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/** The module types registered by plugin.xml's moduleType extensions. */
public class ModuleTypeManager {
    private final Map<String, ModuleType> myTypes = new LinkedHashMap<>();

    public static ModuleTypeManager getInstance() {
        return ApplicationManager.getApplication().getService(ModuleTypeManager.class);
    }

    public void registerModuleType(@NotNull ModuleType type) {
        myTypes.put(type.getId(), type);
    }

    @NotNull
    public ModuleType[] getRegisteredTypes() {
        return myTypes.values().toArray(new ModuleType[0]);
    }

    public ModuleType findByID(String moduleTypeID) {
        // An id not registered gives null, unlike the platform.
        return myTypes.get(moduleTypeID);
    }
}
