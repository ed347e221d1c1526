// Stand-in for IntelliJ Platform's PsiElementListCellRenderer (not in the core jar): only the members this plug-in
// calls or implements.
package com.intellij.ide.util;

import com.intellij.openapi.ui.popup.PopupChooserBuilder;
import com.intellij.psi.PsiElement;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class PsiElementListCellRenderer<T extends PsiElement> extends JLabel implements ListCellRenderer<Object> {
  public abstract String getElementText(T element);

  @Nullable
  protected abstract String getContainerText(T element, String name);

  protected abstract int getIconFlags();

  /**
   * The body is empty in this stub. The platform's renderer installs speed search on the builder.
   */
  public void installSpeedSearch(@NotNull PopupChooserBuilder builder) {
  }

  @SuppressWarnings("unchecked")
  @Override
  public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    String text = getElementText((T) value);
    String container = getContainerText((T) value, text);
    setText(container == null ? text : text + " (" + container + ")");
    return this;
  }
}
