// Stand-in for IntelliJ Platform's PluginClassLoader (not in the core jar): only the members this plug-in calls, and the constructor the host makes it with.
package com.intellij.ide.plugins.cl;

import com.intellij.openapi.extensions.PluginId;

import java.net.URL;
import java.net.URLClassLoader;
import java.util.function.Predicate;

/** The class loader of one plug-in: it defines the plug-in's own classes from its class path; the rest comes from its parent. */
public class PluginClassLoader extends URLClassLoader {
    private final PluginId myPluginId;
    private final Predicate<String> myOwnClasses;

    public PluginClassLoader(ClassLoader parent, PluginId pluginId) {
        this(new URL[0], parent, pluginId, name -> false);
    }

    public PluginClassLoader(URL[] urls, ClassLoader parent, PluginId pluginId, Predicate<String> ownClasses) {
        super(urls, parent);
        myPluginId = pluginId;
        myOwnClasses = ownClasses;
    }

    public PluginId getPluginId() {
        return myPluginId;
    }

    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        synchronized (getClassLoadingLock(name)) {
            Class<?> loaded = findLoadedClass(name);
            if (loaded == null && myOwnClasses.test(name)) {
                try {
                    loaded = findClass(name);
                } catch (ClassNotFoundException e) {
                    // not on the plug-in's class path: the parent's
                }
            }
            if (loaded == null) return super.loadClass(name, resolve);
            if (resolve) resolveClass(loaded);
            return loaded;
        }
    }
}
