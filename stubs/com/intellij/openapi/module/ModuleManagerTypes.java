// Stand-in for IntelliJ Platform's ModuleManagerTypes (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.module;

import com.intellij.openapi.util.Key;

import org.jetbrains.annotations.NotNull;

/** Host glue, no platform class: where a module keeps the id of its type. */
public final class ModuleManagerTypes {
    public static final Key<String> TYPE_ID = Key.create("module.type.id");

    private ModuleManagerTypes() {
    }

    static String typeId(@NotNull Module module) {
        return module.getUserData(TYPE_ID);
    }
}
