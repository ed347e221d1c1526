// Stand-in for IntelliJ Platform's NewLibraryConfiguration (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.roots.libraries;

public abstract class NewLibraryConfiguration {
}
