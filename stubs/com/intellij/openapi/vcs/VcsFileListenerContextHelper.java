// Stand-in for IntelliJ Platform's VcsFileListenerContextHelper (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

public class VcsFileListenerContextHelper {
}
