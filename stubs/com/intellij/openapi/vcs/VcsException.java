// Stand-in for IntelliJ Platform's VcsException (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

public class VcsException extends Exception {
    public VcsException(String message) {
        super(message);
    }

    public VcsException(Throwable throwable) {
        super(throwable);
    }

    public VcsException(String message, Throwable cause) {
        super(message, cause);
    }
}
