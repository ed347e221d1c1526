// Stand-in for IntelliJ Platform's ProjectBuilder (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

/** What the wizard builds the project with. */
public abstract class ProjectBuilder {
}
