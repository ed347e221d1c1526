// Stand-in for IntelliJ Platform's LocalInspectionTool (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInspection;

import com.intellij.psi.PsiElementVisitor;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class LocalInspectionTool extends InspectionProfileEntry {
  @NotNull
  public abstract PsiElementVisitor buildVisitor(@NotNull ProblemsHolder holder, boolean isOnTheFly);

  @Nullable
  public JComponent createOptionsPanel() {
    return null;
  }
}
