// Stand-in for IntelliJ Platform's ChangeList (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

import java.util.Collection;

public interface ChangeList {
    Collection<Change> getChanges();

    String getName();
}
