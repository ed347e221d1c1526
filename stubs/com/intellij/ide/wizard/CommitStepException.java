// Stand-in for IntelliJ Platform's CommitStepException (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.wizard;

public class CommitStepException extends Exception {
    public CommitStepException(String message) {
        super(message);
    }
}
