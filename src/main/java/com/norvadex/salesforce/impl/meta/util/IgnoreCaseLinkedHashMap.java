/*
 * Maps text keys to values, lowercasing each key on put, get and containsKey, so "Foo" and "FOO"
 * share one entry; keys are stored and iterated in lowercase, in first-insertion order.
 */
package com.norvadex.salesforce.impl.meta.util;

import java.util.LinkedHashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class IgnoreCaseLinkedHashMap<V> extends LinkedHashMap<String, V> {

    @Override
    public V put(String key, @NotNull V value) {
        return super.put(ignoreCaseKey(key), value);
    }

    @Override
    @Nullable
    public V get(final Object key) {
        // A key that is not a String finds nothing (null here, false in containsKey) without the
        // map being searched.
        return key instanceof String ? super.get(ignoreCaseKey((String) key)) : null;
    }

    @Override
    public boolean containsKey(final Object key) {
        return key instanceof String && super.containsKey(ignoreCaseKey((String) key));
    }

    @Nullable
    private static String ignoreCaseKey(@Nullable String key) {
        return key == null ? null : key.toLowerCase();
    }
}
