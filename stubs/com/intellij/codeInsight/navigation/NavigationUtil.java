// Stand-in for IntelliJ Platform's NavigationUtil (not in the core jar): only the members this plug-in calls. The popup
// prints its title and elements, takes its default, the first, and opens it.
package com.intellij.codeInsight.navigation;

import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.OpenFileDescriptor;
import com.intellij.openapi.ui.popup.JBPopup;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiNamedElement;

import org.jetbrains.annotations.NotNull;

public class NavigationUtil {
  @NotNull
  public static JBPopup getPsiElementPopup(@NotNull PsiElement[] elements, String title) {
    return editor -> {
      System.out.println("[popup] " + title);
      for (PsiElement element : elements) System.out.println("  " + nameOf(element));
      if (elements.length == 0) return;
      System.out.println("  > " + nameOf(elements[0]));
      PsiElement target = elements[0].getNavigationElement();
      if (target.getContainingFile() == null || target.getContainingFile().getVirtualFile() == null) return;
      FileEditorManager.getInstance(target.getProject()).openTextEditor(
          new OpenFileDescriptor(target.getProject(), target.getContainingFile().getVirtualFile(), target.getTextOffset()), true);
    };
  }

  private static String nameOf(PsiElement element) {
    String name = element instanceof PsiNamedElement ? ((PsiNamedElement) element).getName() : null;
    return name != null ? name : element.getText();
  }
}
