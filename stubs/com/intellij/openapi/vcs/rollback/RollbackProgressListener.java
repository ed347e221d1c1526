// Stand-in for IntelliJ Platform's RollbackProgressListener (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.rollback;

public interface RollbackProgressListener {
}
