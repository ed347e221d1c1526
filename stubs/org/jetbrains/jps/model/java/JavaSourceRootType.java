// Stand-in for JPS's JavaSourceRootType (not in the core jar): only the members this plug-in calls.
package org.jetbrains.jps.model.java;

import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/** The source-root kinds of a Java module; SOURCE is a plain source root. */
public final class JavaSourceRootType implements JpsModuleSourceRootType<Object> {
    public static final JavaSourceRootType SOURCE = new JavaSourceRootType();

    private JavaSourceRootType() {
    }
}
