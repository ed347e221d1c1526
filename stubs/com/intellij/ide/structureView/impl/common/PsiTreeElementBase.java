// Stand-in for IntelliJ Platform's PsiTreeElementBase (not in the core jar): only the members this plug-in calls or overrides.
package com.intellij.ide.structureView.impl.common;

import com.intellij.ide.structureView.StructureViewTreeElement;
import com.intellij.navigation.ItemPresentation;
import com.intellij.psi.PsiElement;

import java.util.Collection;

import javax.swing.Icon;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/** A structure view node over a PSI element: it presents itself, and its children are the base ones. */
public abstract class PsiTreeElementBase<T extends PsiElement> implements StructureViewTreeElement, ItemPresentation {
  private final T myElement;

  protected PsiTreeElementBase(T element) {
    myElement = element;
  }

  @Nullable
  public T getElement() {
    return myElement != null && myElement.isValid() ? myElement : null;
  }

  @Override
  public Object getValue() {
    return getElement();
  }

  @NotNull
  @Override
  public ItemPresentation getPresentation() {
    return this;
  }

  @NotNull
  public abstract Collection<StructureViewTreeElement> getChildrenBase();

  @NotNull
  @Override
  public StructureViewTreeElement[] getChildren() {
    return getChildrenBase().toArray(new StructureViewTreeElement[0]);
  }

  @Nullable
  public abstract String getPresentableText();

  @Nullable
  public String getLocationString() {
    return null;
  }

  @Nullable
  @Override
  public Icon getIcon(boolean open) {
    // Always null here; the platform's base takes the element's icon.
    return null;
  }
}
