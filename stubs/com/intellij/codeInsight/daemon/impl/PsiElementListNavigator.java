// Stand-in for IntelliJ Platform's PsiElementListNavigator (not in the core jar): only the members this plug-in calls.
// The chooser prints its title and targets and takes its default, the first, and opens it.
package com.intellij.codeInsight.daemon.impl;

import com.intellij.ide.util.PsiElementListCellRenderer;
import com.intellij.openapi.editor.Editor;
import com.intellij.pom.Navigatable;
import com.intellij.psi.NavigatablePsiElement;

import java.awt.event.MouseEvent;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class PsiElementListNavigator {
  /** The same chooser, opened from a gutter icon. */
  @SuppressWarnings("rawtypes")
  public static void openTargets(MouseEvent e, @NotNull NavigatablePsiElement[] targets, String title, String findUsagesTitle,
                                 @NotNull PsiElementListCellRenderer listRenderer) {
    openTargets((Editor) null, targets, title, findUsagesTitle, listRenderer);
  }

  @SuppressWarnings({"rawtypes", "unchecked"})
  public static void openTargets(Editor editor, @NotNull NavigatablePsiElement[] targets, String title, String findUsagesTitle,
                                 @NotNull PsiElementListCellRenderer listRenderer) {
    // Prints and opens the first target; the platform shows a chooser popup unless there is one
    // target.
    System.out.println("[popup] " + title);
    JList<Object> list = new JList<>();
    for (NavigatablePsiElement target : targets) {
      listRenderer.getListCellRendererComponent(list, target, 0, false, false);
      System.out.println("  " + listRenderer.getText());
    }
    if (targets.length == 0) return;
    listRenderer.getListCellRendererComponent(list, targets[0], 0, false, false);
    System.out.println("  > " + listRenderer.getText());
    ((Navigatable) targets[0]).navigate(true);
  }
}
