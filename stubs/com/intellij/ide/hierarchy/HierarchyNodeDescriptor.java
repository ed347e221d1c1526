// Stand-in for IntelliJ Platform's HierarchyNodeDescriptor (not in the core jar): only the members this plug-in and the host call.
package com.intellij.ide.hierarchy;

import com.intellij.ide.util.treeView.NodeDescriptor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps the PsiElement itself, where the platform's descriptor holds a smart pointer to it.
 */
public abstract class HierarchyNodeDescriptor extends NodeDescriptor<PsiElement> {
  private final PsiElement myElement;
  protected final boolean myIsBase;
  private Object[] myCachedChildren;

  protected HierarchyNodeDescriptor(@NotNull Project project, @Nullable NodeDescriptor parentDescriptor, @NotNull PsiElement element, boolean isBase) {
    super(project, parentDescriptor);
    myElement = element;
    myIsBase = isBase;
  }

  @Override
  public PsiElement getElement() {
    return myElement;
  }

  public final boolean isBase() {
    return myIsBase;
  }

  public final Object[] getCachedChildren() {
    return myCachedChildren;
  }

  public final void setCachedChildren(Object[] cachedChildren) {
    myCachedChildren = cachedChildren;
  }
}
