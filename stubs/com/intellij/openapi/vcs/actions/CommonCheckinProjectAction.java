// Stand-in for IntelliJ Platform's CommonCheckinProjectAction (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.actions;

public class CommonCheckinProjectAction {
}
