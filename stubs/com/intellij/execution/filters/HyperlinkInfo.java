// Stand-in for IntelliJ Platform's HyperlinkInfo (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.filters;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface HyperlinkInfo {
    void navigate(@NotNull Project project);
}
