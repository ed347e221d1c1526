// Stand-in for IntelliJ Platform's DataManager (not in the core jar): only the members this plug-in calls; a component's
// data comes from the nearest DataProvider among it and its parents; the component itself is the context component.
package com.intellij.ide;

import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.DataProvider;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DataManager {
    private static final DataManager INSTANCE = new DataManager();

    @NotNull
    public static DataManager getInstance() {
        return INSTANCE;
    }

    @NotNull
    public DataContext getDataContext(@Nullable Component component) {
        return dataId -> {
            for (Component c = component; c != null; c = c.getParent()) {
                if (c instanceof DataProvider) {
                    Object data = ((DataProvider) c).getData(dataId);
                    if (data != null) return data;
                }
            }
            return com.intellij.openapi.actionSystem.PlatformDataKeys.CONTEXT_COMPONENT.getName().equals(dataId) ? component : null;
        };
    }
}
