// Stand-in for IntelliJ Platform's LocalQuickFix (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

public interface LocalQuickFix {
  LocalQuickFix[] EMPTY_ARRAY = new LocalQuickFix[0];

  @NotNull
  default String getName() {
    return getFamilyName();
  }

  @NotNull
  String getFamilyName();

  void applyFix(@NotNull Project project, @NotNull ProblemDescriptor descriptor);
}
