// Stand-in for IntelliJ Platform's LibraryProperties (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

public abstract class LibraryProperties<T> {
}
