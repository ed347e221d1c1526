// Stand-in for JPS's JpsModuleSourceRootType (not in the core jar): only the members this plug-in calls.
package org.jetbrains.jps.model.module;

/** A kind of source root (sources, tests, resources...). */
public interface JpsModuleSourceRootType<P> {
}
