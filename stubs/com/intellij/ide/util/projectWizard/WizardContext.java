// Stand-in for IntelliJ Platform's WizardContext (not in the core jar): only the members this plug-in calls.
package com.intellij.ide.util.projectWizard;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

import org.jetbrains.annotations.Nullable;

/** What the wizard's steps share: the project (null for a new one) and the builder. */
public class WizardContext extends UserDataHolderBase {
    private final Project myProject;
    private ProjectBuilder myProjectBuilder;

    public WizardContext(@Nullable Project project) {
        myProject = project;
    }

    @Nullable
    public Project getProject() {
        return myProject;
    }

    @Nullable
    public ProjectBuilder getProjectBuilder() {
        return myProjectBuilder;
    }

    public void setProjectBuilder(@Nullable ProjectBuilder projectBuilder) {
        myProjectBuilder = projectBuilder;
    }
}
