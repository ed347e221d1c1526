// Stand-in for IntelliJ Platform's DummyLibraryProperties (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

public class DummyLibraryProperties extends LibraryProperties<Object> {
    public static final DummyLibraryProperties INSTANCE = new DummyLibraryProperties();
}
