// Stand-in for IntelliJ Platform's InvokeAfterUpdateMode (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

public enum InvokeAfterUpdateMode {
    SYNCHRONOUS_CANCELLABLE, SYNCHRONOUS_NOT_CANCELLABLE, BACKGROUND_CANCELLABLE, BACKGROUND_NOT_CANCELLABLE
}
