// Stand-in for IntelliJ Platform's JBList (not in the core jar): only the members this plug-in calls.
package com.intellij.ui.components;

import java.util.Collection;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class JBList<E> extends JList<E> {
  public JBList() {
  }

  @SuppressWarnings("unchecked")
  public JBList(@NotNull Collection<? extends E> items) {
    super((E[]) items.toArray());
  }

  @SafeVarargs
  public JBList(@NotNull E... items) {
    super(items);
  }
}
