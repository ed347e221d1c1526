// Stand-in for IntelliJ Platform's CommitExecutor (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

public interface CommitExecutor {
}
