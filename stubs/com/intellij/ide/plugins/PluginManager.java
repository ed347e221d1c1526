// Stand-in for IntelliJ Platform's PluginManager (not in the core jar): the host registers the plug-ins it loaded.
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class PluginManager {
    private static final List<IdeaPluginDescriptor> ourPlugins = new CopyOnWriteArrayList<>();

    private PluginManager() {
    }

    public static void addPlugin(IdeaPluginDescriptor descriptor) {
        ourPlugins.add(descriptor);
    }

    /** Whether the plug-in is listed in the config folder's disabled_plugins.txt. */
    public static boolean isDisabled(@NotNull String pluginId) {
        java.io.File file = new java.io.File(com.intellij.openapi.application.PathManager.getConfigPath(), "disabled_plugins.txt");
        try {
            return file.isFile() && com.intellij.openapi.util.io.FileUtil.loadLines(file).contains(pluginId);
        } catch (java.io.IOException e) {
            return false;
        }
    }

    @Nullable
    public static IdeaPluginDescriptor getPlugin(@Nullable PluginId id) {
        return ourPlugins.stream().filter(plugin -> plugin.getPluginId().equals(id)).findFirst().orElse(null);
    }
}
