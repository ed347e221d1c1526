// Stand-in for IntelliJ Platform's GutterIconNavigationHandler (not in the core jar): only the members this plug-in calls.
package com.intellij.codeInsight.daemon;

import com.intellij.psi.PsiElement;

import java.awt.event.MouseEvent;

public interface GutterIconNavigationHandler<T extends PsiElement> {
  void navigate(MouseEvent e, T element);
}
