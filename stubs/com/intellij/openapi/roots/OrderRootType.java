// Stand-in for IntelliJ Platform's OrderRootType (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots;

import org.jetbrains.annotations.NotNull;

public class OrderRootType {
    public static final OrderRootType CLASSES = new OrderRootType("CLASSES");
    public static final OrderRootType SOURCES = new OrderRootType("SOURCES");

    private final String myName;

    protected OrderRootType(@NotNull String name) {
        myName = name;
    }

    @NotNull
    public String name() {
        return myName;
    }
}
