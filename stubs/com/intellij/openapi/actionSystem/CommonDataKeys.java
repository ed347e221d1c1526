// Stand-in for IntelliJ Platform's CommonDataKeys (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.actionSystem;

import com.intellij.openapi.project.Project;

public class CommonDataKeys {
    public static final DataKey<Project> PROJECT = DataKey.create("project");
}
