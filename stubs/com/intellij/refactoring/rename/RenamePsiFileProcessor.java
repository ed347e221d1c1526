// Stand-in for IntelliJ Platform's RenamePsiFileProcessor (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFileSystemItem;

import org.jetbrains.annotations.NotNull;

public class RenamePsiFileProcessor extends RenamePsiElementProcessor {
  @Override
  public boolean canProcessElement(@NotNull PsiElement element) {
    return element instanceof PsiFileSystemItem;
  }
}
