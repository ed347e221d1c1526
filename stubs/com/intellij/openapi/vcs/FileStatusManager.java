// Stand-in for IntelliJ Platform's FileStatusManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

public abstract class FileStatusManager {
}
