// Stand-in for IntelliJ Platform's PluginClassLoader (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.plugins.cl;

import com.intellij.openapi.extensions.PluginId;

/** The class loader of one plug-in. */
public class PluginClassLoader extends ClassLoader {
    private final PluginId myPluginId;

    public PluginClassLoader(ClassLoader parent, PluginId pluginId) {
        super(parent);
        myPluginId = pluginId;
    }

    public PluginId getPluginId() {
        return myPluginId;
    }
}
