// Stand-in for IntelliJ Platform's LocalChangeList (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

public abstract class LocalChangeList implements ChangeList {
}
