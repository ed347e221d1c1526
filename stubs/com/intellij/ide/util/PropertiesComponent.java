// Stand-in for IntelliJ Platform's PropertiesComponent, first on the class path before the core's one (which has no
// string setter and no project instance): every member of the core's class, plus the members this plug-in calls.
package com.intellij.ide.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.SimpleModificationTracker;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PropertiesComponent extends SimpleModificationTracker {
    public abstract boolean isValueSet(@NotNull String name);

    @Nullable
    public abstract String getValue(@NotNull String name);

    public abstract void setValue(@NotNull String name, boolean value, boolean defaultValue);

    /** Sets the value; null removes it. */
    public abstract void setValue(@NotNull String name, @Nullable String value);

    public void setValue(@NotNull String name, boolean value) {
        setValue(name, value, false);
    }

    public static PropertiesComponent getInstance() {
        return ApplicationManager.getApplication().getService(PropertiesComponent.class);
    }

    public static PropertiesComponent getInstance(@NotNull Project project) {
        return project.getService(PropertiesComponent.class);
    }

    public final boolean isTrueValue(@NotNull String name) {
        return Boolean.parseBoolean(getValue(name));
    }

    public final boolean getBoolean(@NotNull String name, boolean defaultValue) {
        return isValueSet(name) ? isTrueValue(name) : defaultValue;
    }
}
