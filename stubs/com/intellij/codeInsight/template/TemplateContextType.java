// Stand-in for IntelliJ Platform's TemplateContextType (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** Where a live template applies, by the id that templates name in their context options. */
public abstract class TemplateContextType {
  private final String myContextId;
  private final String myPresentableName;
  private final Class<? extends TemplateContextType> myBaseContextType;

  protected TemplateContextType(@NotNull String id, @NotNull String presentableName, @Nullable Class<? extends TemplateContextType> baseContextType) {
    myContextId = id;
    myPresentableName = presentableName;
    myBaseContextType = baseContextType;
  }

  @NotNull
  public String getContextId() {
    return myContextId;
  }

  @NotNull
  public String getPresentableName() {
    return myPresentableName;
  }

  @Nullable
  public Class<? extends TemplateContextType> getBaseContextType() {
    return myBaseContextType;
  }

  public abstract boolean isInContext(@NotNull PsiFile file, int offset);
}
