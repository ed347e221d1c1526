// Stand-in for IntelliJ Platform's JBPopupFactory (not in the core jar): only the members this plug-in calls.
package com.intellij.openapi.ui.popup;

import org.jetbrains.annotations.NotNull;
import java.awt.Component;

public class JBPopupFactory {
  private static final JBPopupFactory ourInstance = new JBPopupFactory();

  public static JBPopupFactory getInstance() {
    return ourInstance;
  }

  public PopupChooserBuilder createListPopupBuilder(javax.swing.JList<?> list) {
    return new PopupChooserBuilder(list);
  }

  /** A popup over the step's values; the host shows none. */
  public ListPopup createListPopup(@NotNull PopupStep<?> step) {
    return new ListPopup() {
      @Override
      public void setAdText(String text, int alignment) {
      }

      @Override
      public void showUnderneathOf(@NotNull Component component) {
      }
    };
  }
}
