// Stand-in for IntelliJ Platform's RefactoringElementListener (not in the core jar): only the members this plug-in calls.
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface RefactoringElementListener {
  void elementMoved(PsiElement newElement);

  void elementRenamed(PsiElement newElement);
}
