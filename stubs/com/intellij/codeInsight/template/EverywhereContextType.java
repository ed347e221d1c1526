// Stand-in for IntelliJ Platform's EverywhereContextType (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.template;

import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public class EverywhereContextType extends TemplateContextType {
  public EverywhereContextType() {
    super("OTHER", "Everywhere", null);
  }

  @Override
  public boolean isInContext(@NotNull PsiFile file, int offset) {
    return true;
  }
}
