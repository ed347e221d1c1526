/*
 * Gathers values into an insertion-ordered map under a caller-supplied key, keeping only the first
 * value seen for each key. It is an IntelliJ Processor, so container processing helpers can feed
 * it directly.
 */
package com.norvadex.apex.psi.impl.inheritanceWalker;

import com.intellij.util.Processor;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class LeafMemberCollector<T> implements Processor<T> {

    private final KeyFactory<T> myKeyFactory;
    // LinkedHashMap to collect in order
    private Map<String, T> myVisitedMap = new LinkedHashMap<>();

    public LeafMemberCollector(KeyFactory<T> factory) {
        myKeyFactory = factory;
    }

    /**
     * Always returns true so processing never stops early; null values are skipped.
     */
    @Override
    public boolean process(T t) {
        if (t != null) {
            collectIfUnknown(myKeyFactory, getVisitedMap(), t);
        }
        return true;
    }

    protected Map<String, T> getVisitedMap() {
        return myVisitedMap;
    }

    public Collection<T> getResult() {
        return getVisitedMap().values();
    }

    /**
     * A null key drops the value. If two values are both keyed "p:x", only the earlier one stays.
     */
    public static <T> void collectIfUnknown(KeyFactory<T> keyFactory, Map<String, T> results, T value) {
        String key = keyFactory.createKey(value);
        if (key != null && !results.containsKey(key)) {
            results.put(key, value);
        }
    }

    public interface KeyFactory<T> {

        @Nullable
        String createKey(T value);
    }

}
