// Stand-in for IntelliJ Platform's StandardVcsGroup (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.actions;

public class StandardVcsGroup {
}
