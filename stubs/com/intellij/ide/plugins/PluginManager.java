// Stand-in for IntelliJ Platform's PluginManager (not in the core jar): the host registers the plug-ins it loaded.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.Nullable;

public final class PluginManager {
    private static final List<IdeaPluginDescriptor> ourPlugins = new CopyOnWriteArrayList<>();

    private PluginManager() {
    }

    public static void addPlugin(IdeaPluginDescriptor descriptor) {
        ourPlugins.add(descriptor);
    }

    @Nullable
    public static IdeaPluginDescriptor getPlugin(@Nullable PluginId id) {
        return ourPlugins.stream().filter(plugin -> plugin.getPluginId().equals(id)).findFirst().orElse(null);
    }
}
