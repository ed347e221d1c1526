// Stand-in for IntelliJ Platform's SequentialUpdatesContext (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.update;

public interface SequentialUpdatesContext {
}
