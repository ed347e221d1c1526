// Stand-in for IntelliJ Platform's DefaultRollbackEnvironment (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.rollback;

public abstract class DefaultRollbackEnvironment implements RollbackEnvironment {
}
