// Stand-in for IntelliJ Platform's ChooseByNameContributor (not in the core jar): only the members this plug-in implements.
package com.intellij.navigation;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface ChooseByNameContributor {
  @NotNull
  String[] getNames(Project project, boolean includeNonProjectItems);

  @NotNull
  NavigationItem[] getItemsByName(String name, String pattern, Project project, boolean includeNonProjectItems);
}
