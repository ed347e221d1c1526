// Stand-in for IntelliJ Platform's ProblemsHolder (not in the core jar): collects the problems an inspection reports on a file.
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiReference;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * Gathers descriptors in registration order into a list that getResults hands out directly. Every
 * registerProblem form ends in the one-argument form. All forms except the reference one have the
 * manager build the descriptor and pass it the holder's on-the-fly flag.
 */
public class ProblemsHolder {
  private final InspectionManager myManager;
  private final PsiFile myFile;
  private final boolean myOnTheFly;
  private final List<ProblemDescriptor> myProblems = new ArrayList<>();

  public ProblemsHolder(@NotNull InspectionManager manager, @NotNull PsiFile file, boolean onTheFly) {
    myManager = manager;
    myFile = file;
    myOnTheFly = onTheFly;
  }

  public void registerProblem(@NotNull ProblemDescriptor problemDescriptor) {
    myProblems.add(problemDescriptor);
  }

  public void registerProblem(@NotNull PsiElement psiElement, @NotNull String descriptionTemplate, LocalQuickFix... fixes) {
    registerProblem(psiElement, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, fixes);
  }

  public void registerProblem(@NotNull PsiElement psiElement, @NotNull String descriptionTemplate, @NotNull ProblemHighlightType highlightType,
                              LocalQuickFix... fixes) {
    registerProblem(myManager.createProblemDescriptor(psiElement, psiElement, descriptionTemplate, highlightType, myOnTheFly, fixes));
  }

  /** A problem over the reference's own range within its element. */
  public void registerProblemForReference(@NotNull PsiReference reference, @NotNull ProblemHighlightType highlightType, @NotNull String descriptionTemplate,
                                          LocalQuickFix... fixes) {
    PsiElement element = reference.getElement();
    registerProblem(new ProblemDescriptorBase(element, element, descriptionTemplate, fixes, highlightType, reference.getRangeInElement()));
  }

  @NotNull
  public List<ProblemDescriptor> getResults() {
    return myProblems;
  }

  @NotNull
  public InspectionManager getManager() {
    return myManager;
  }

  @NotNull
  public PsiFile getFile() {
    return myFile;
  }

  @NotNull
  public Project getProject() {
    return myManager.getProject();
  }

  public boolean isOnTheFly() {
    return myOnTheFly;
  }

  public void registerProblem(@NotNull PsiElement psiElement, @org.jetbrains.annotations.Nullable com.intellij.openapi.util.TextRange rangeInElement,
                              @NotNull String descriptionTemplate, LocalQuickFix... fixes) {
    registerProblem(myManager.createProblemDescriptor(psiElement, rangeInElement, descriptionTemplate, ProblemHighlightType.GENERIC_ERROR_OR_WARNING, myOnTheFly, fixes));
  }
}
