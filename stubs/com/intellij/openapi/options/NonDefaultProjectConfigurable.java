// Stand-in for IntelliJ Platform's NonDefaultProjectConfigurable (not in the core jar): the marker this plug-in implements.
package com.intellij.openapi.options;

/** A project settings page that the default project's settings leave out. */
public interface NonDefaultProjectConfigurable {
}
