// Stand-in for IntelliJ Platform's RefactoringListenerProvider (not in the core jar): only the members this plug-in calls.
package com.intellij.execution.configurations;

import com.intellij.psi.PsiElement;
import com.intellij.refactoring.listeners.RefactoringElementListener;

public interface RefactoringListenerProvider {
  RefactoringElementListener getRefactoringElementListener(PsiElement element);
}
