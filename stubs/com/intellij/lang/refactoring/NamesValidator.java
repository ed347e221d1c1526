// Stand-in for IntelliJ Platform's NamesValidator (not in the core jar): only the members this plug-in calls.
package com.intellij.lang.refactoring;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface NamesValidator {
    boolean isKeyword(@NotNull String name, Project project);

    boolean isIdentifier(@NotNull String name, Project project);
}
