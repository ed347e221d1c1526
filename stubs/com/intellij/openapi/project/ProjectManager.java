// Stand-in for IntelliJ Platform's ProjectManager (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.project;

public class ProjectManager {
}
