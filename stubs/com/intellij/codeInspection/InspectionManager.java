// Stand-in for IntelliJ Platform's InspectionManager (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

/**
 * Builds problem descriptors; the platform's getInstance returns the project's one service and its
 * descriptors keep onTheFly, but this stub makes a new manager per call and drops onTheFly.
 */
public class InspectionManager {
  private final Project myProject;

  protected InspectionManager(@NotNull Project project) {
    myProject = project;
  }

  @NotNull
  public static InspectionManager getInstance(@NotNull Project project) {
    return new InspectionManager(project);
  }

  @NotNull
  public Project getProject() {
    return myProject;
  }

  @NotNull
  public ProblemDescriptor createProblemDescriptor(@NotNull PsiElement startElement, @NotNull PsiElement endElement, @NotNull String descriptionTemplate,
                                                   @NotNull ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(startElement, endElement, descriptionTemplate, fixes, highlightType, null);
  }

  @NotNull
  public ProblemDescriptor createProblemDescriptor(@NotNull PsiElement psiElement, @org.jetbrains.annotations.Nullable com.intellij.openapi.util.TextRange rangeInElement,
                                                   @NotNull String descriptionTemplate, @NotNull ProblemHighlightType highlightType, boolean onTheFly,
                                                   LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(psiElement, psiElement, descriptionTemplate, fixes, highlightType, rangeInElement);
  }
}
