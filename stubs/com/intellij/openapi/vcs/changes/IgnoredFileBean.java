// Stand-in for IntelliJ Platform's IgnoredFileBean (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.vcs.changes;

public class IgnoredFileBean {
    private final String myPath;

    public IgnoredFileBean(String path) {
        myPath = path;
    }

    public String getPath() {
        return myPath;
    }
}
