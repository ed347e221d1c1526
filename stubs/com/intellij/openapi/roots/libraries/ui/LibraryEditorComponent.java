// Stand-in for IntelliJ Platform's LibraryEditorComponent (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries.ui;

import com.intellij.openapi.roots.libraries.LibraryProperties;

public interface LibraryEditorComponent<P extends LibraryProperties> {
}
