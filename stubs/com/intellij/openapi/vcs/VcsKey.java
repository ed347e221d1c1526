// Stand-in for IntelliJ Platform's VcsKey (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs;

/**
 * No equals here, so two keys of one name differ; the platform's VcsKey compares names.
 */
public final class VcsKey {
    private final String myName;

    VcsKey(String name) {
        myName = name;
    }

    public String getName() {
        return myName;
    }
}
