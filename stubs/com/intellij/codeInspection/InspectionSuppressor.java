// Stand-in for IntelliJ Platform's InspectionSuppressor (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface InspectionSuppressor {
  boolean isSuppressedFor(@NotNull PsiElement element, @NotNull String toolId);

  @NotNull
  SuppressQuickFix[] getSuppressActions(@Nullable PsiElement element, @NotNull String toolId);
}
