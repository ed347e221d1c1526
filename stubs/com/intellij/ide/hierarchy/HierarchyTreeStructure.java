// Stand-in for IntelliJ Platform's HierarchyTreeStructure (not in the core jar): only the members this plug-in and the
// host call. The root is the topmost parent of the base descriptor; a node's children are its cached ones, or built once.
package com.intellij.ide.hierarchy;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.search.SearchScope;

import org.jetbrains.annotations.NotNull;

public abstract class HierarchyTreeStructure {
  protected final Project myProject;
  protected HierarchyNodeDescriptor myBaseDescriptor;
  private HierarchyNodeDescriptor myRoot;

  protected HierarchyTreeStructure(@NotNull Project project, HierarchyNodeDescriptor baseDescriptor) {
    myProject = project;
    setBaseElement(baseDescriptor);
  }

  public final void setBaseElement(@NotNull HierarchyNodeDescriptor baseElement) {
    myBaseDescriptor = baseElement;
    myRoot = baseElement;
    while (myRoot.getParentDescriptor() instanceof HierarchyNodeDescriptor) myRoot = (HierarchyNodeDescriptor) myRoot.getParentDescriptor();
  }

  @NotNull
  public final Object getRootElement() {
    return myRoot;
  }

  @NotNull
  public final Object[] getChildElements(@NotNull Object element) {
    if (!(element instanceof HierarchyNodeDescriptor)) return new Object[0];
    HierarchyNodeDescriptor descriptor = (HierarchyNodeDescriptor) element;
    if (descriptor.getCachedChildren() == null) descriptor.setCachedChildren(buildChildren(descriptor));
    return descriptor.getCachedChildren();
  }

  @NotNull
  protected abstract Object[] buildChildren(@NotNull HierarchyNodeDescriptor descriptor);

  /** The scope of a scope type: the host offers the whole project with its libraries. */
  @NotNull
  protected SearchScope getSearchScope(String scopeType, @NotNull PsiElement thisClass) {
    // Ignores both arguments in this stub; the platform narrows the scope by scope type.
    return GlobalSearchScope.allScope(myProject);
  }
}
