/*
 * Checks once whether a plugin with a fixed id is installed and enabled alongside this plugin, and
 * if so shows the platform's plugin conflict dialog naming both. runActivity is guarded by an
 * instance flag, so later calls on the same instance do nothing. detectConflictingPlugin takes
 * this plugin's own id from the class loader that loaded this class, and skips the check when that
 * loader is not a plugin class loader.
 */
package com.norvadex.apex.ide.plugin;

import com.intellij.diagnostic.errordialog.PluginConflictDialog;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.plugins.cl.PluginClassLoader;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.startup.StartupActivity;

import java.util.Arrays;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class ICPostStartupDetector implements StartupActivity {
    /**
     * Set on the first call and never cleared, so the check runs at most once per instance.
     */
    private boolean myAlreadyTried;
    private static final String CONFLICTING_PLUGIN_ID = "com.illuminatedcloud.intellij";

    @Override
    public void runActivity(@NotNull Project project) {
        if (myAlreadyTried) {
            return;
        }
        // The flag is set before the check, so the check is not retried even if it throws.
        myAlreadyTried = true;
        detectConflictingPlugin();
    }

    private void detectConflictingPlugin() {
        final PluginId thisPluginId = getThisPluginId();
        if (thisPluginId == null) {
            return;
        }
        final PluginId thatPluginId = PluginId.getId(CONFLICTING_PLUGIN_ID);
        final IdeaPluginDescriptor thatPlugin = PluginManager.getPlugin(thatPluginId);
        // An installed but disabled copy does not count as a conflict.
        if (thatPlugin != null && !PluginManager.isDisabled(CONFLICTING_PLUGIN_ID)) {
            final PluginConflictDialog conflictDialog = new PluginConflictDialog(Arrays.asList(thisPluginId, thatPluginId), false);
            conflictDialog.show();
        }
    }

    @Nullable
    private PluginId getThisPluginId() {
        final ClassLoader classLoader = this.getClass().getClassLoader();
        // Any other class loader yields null, and detectConflictingPlugin then returns without
        // looking for the other plugin.
        if (classLoader instanceof PluginClassLoader) {
            return ((PluginClassLoader) classLoader).getPluginId();
        }
        return null;
    }
}
