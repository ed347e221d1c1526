// Stand-in for IntelliJ Platform's HashMap (not in the core jar): only the members this plug-in calls.
package com.intellij.util.containers;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
    public HashMap() {
    }

    public HashMap(int initialCapacity) {
        super(initialCapacity);
    }

    public HashMap(@NotNull Map<? extends K, ? extends V> map) {
        super(map);
    }
}
