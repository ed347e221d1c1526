// Stand-in for IntelliJ Platform's HashSet (not in the core jar): only the members this plug-in calls.
package com.intellij.util.containers;

public class HashSet<E> extends java.util.HashSet<E> {
    public HashSet() {
    }

    public HashSet(java.util.Collection<? extends E> collection) {
        super(collection);
    }
}
