// Stand-in for IntelliJ Platform's PopupChooserBuilder (not in the core jar): only the members this plug-in calls. The
// popup prints its title and items and takes its default answer, the first item.
package com.intellij.openapi.ui.popup;

import javax.swing.JList;

import org.jetbrains.annotations.NotNull;

public class PopupChooserBuilder {
  private final JList<?> myList;
  private String myTitle = "";
  private Runnable myCallback;

  public PopupChooserBuilder(@NotNull JList<?> list) {
    myList = list;
  }

  @NotNull
  public PopupChooserBuilder setTitle(@NotNull String title) {
    myTitle = title;
    return this;
  }

  @NotNull
  public PopupChooserBuilder setMovable(boolean movable) {
    return this;
  }

  @NotNull
  public PopupChooserBuilder setResizable(boolean resizable) {
    return this;
  }

  @NotNull
  public PopupChooserBuilder setRequestFocus(boolean requestFocus) {
    return this;
  }

  @NotNull
  public PopupChooserBuilder setItemChoosenCallback(@NotNull Runnable runnable) {
    myCallback = runnable;
    return this;
  }

  @NotNull
  public JBPopup createPopup() {
    return editor -> {
      System.out.println("[popup] " + myTitle);
      for (int i = 0; i < myList.getModel().getSize(); i++) System.out.println("  " + myList.getModel().getElementAt(i));
      // An empty list chooses nothing, so the callback never runs.
      if (myList.getModel().getSize() == 0) return;
      myList.setSelectedIndex(0);
      System.out.println("  > " + myList.getModel().getElementAt(0));
      if (myCallback != null) myCallback.run();
    };
  }
}
