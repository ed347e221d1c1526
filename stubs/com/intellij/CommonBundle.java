// Stand-in for IntelliJ Platform's CommonBundle (not in the core jar): only the members this plug-in calls.
package com.intellij;

public class CommonBundle {
    public static String getErrorTitle() {
        return "Error";
    }
}
