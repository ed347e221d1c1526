// Stand-in for IntelliJ Platform's SymbolPresentationUtil (not in the core jar): only the members this plug-in calls.
package com.intellij.psi.presentation.java;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

public class SymbolPresentationUtil {
  /** The element's name, or its text when it has none. */
  @NotNull
  public static String getSymbolPresentableText(@NotNull PsiElement element) {
    String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
    return name != null ? name : element.getText();
  }
}
