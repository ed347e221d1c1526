// Stand-in for IntelliJ Platform's TypeHierarchyBrowserBase (not in the core jar): only the members this plug-in and the
// host call or override.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

public abstract class TypeHierarchyBrowserBase extends HierarchyBrowserBaseEx {
  public static final String TYPE_HIERARCHY_TYPE = "Class {0}";
  public static final String SUBTYPES_HIERARCHY_TYPE = "Subtypes of {0}";
  public static final String SUPERTYPES_HIERARCHY_TYPE = "Supertypes of {0}";

  private final boolean myIsInterface;

  public TypeHierarchyBrowserBase(@NotNull Project project, @NotNull PsiElement element) {
    super(project, element);
    myIsInterface = isInterface(element);
  }

  protected abstract boolean isInterface(PsiElement psiElement);

  protected abstract boolean canBeDeleted(PsiElement psiElement);

  protected abstract String getQualifiedName(PsiElement psiElement);

  public boolean isInterface() {
    return myIsInterface;
  }

  /** Base on This Type, for a type selected in a view: the host shows no views to select in. */
  public static class BaseOnThisTypeAction extends AnAction {
    protected boolean isEnabled(@NotNull HierarchyBrowserBaseEx browser, @NotNull PsiElement psiElement) {
      return browser.isApplicableElement(psiElement);
    }

    @Override
    public void actionPerformed(@NotNull AnActionEvent e) {
    }
  }
}
