// Stand-in for IntelliJ Platform's SoftValueHashMap (not in the core jar): only the members this plug-in calls.
package com.intellij.util.containers;

import java.lang.ref.SoftReference;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

/**
 * Map whose values are held softly: a value the garbage collector has cleared reads as absent.
 */
public class SoftValueHashMap<K, V> {
    private final Map<K, SoftReference<V>> myMap = new java.util.HashMap<>();

    @Nullable
    public V get(K key) {
        SoftReference<V> ref = myMap.get(key);
        return ref == null ? null : ref.get();
    }

    @Nullable
    public V put(K key, V value) {
        SoftReference<V> old = myMap.put(key, new SoftReference<>(value));
        return old == null ? null : old.get();
    }
}
