// Stand-in for IntelliJ Platform's hash.HashMap (not in the core jar): only the members this plug-in calls.
package com.intellij.util.containers.hash;

public class HashMap<K, V> extends java.util.HashMap<K, V> {
}
