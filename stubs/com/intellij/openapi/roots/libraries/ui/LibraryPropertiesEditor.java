// Stand-in for IntelliJ Platform's LibraryPropertiesEditor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries.ui;

public abstract class LibraryPropertiesEditor {
}
