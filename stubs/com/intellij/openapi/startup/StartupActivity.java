// Stand-in for IntelliJ Platform's StartupActivity (not in the core jar): the host runs these after it opens a project.
package com.intellij.openapi.startup;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface StartupActivity {
    void runActivity(@NotNull Project project);
}
