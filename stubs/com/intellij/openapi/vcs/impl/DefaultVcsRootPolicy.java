// Stand-in for IntelliJ Platform's DefaultVcsRootPolicy (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.impl;

public abstract class DefaultVcsRootPolicy {
}
