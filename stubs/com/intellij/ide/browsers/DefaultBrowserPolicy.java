// Stand-in for IntelliJ Platform's DefaultBrowserPolicy (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.browsers;

public enum DefaultBrowserPolicy {
    SYSTEM, FIRST, ALTERNATIVE
}
